package io.melrevan.virtualapp.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.activeandroid.query.Select;
import com.io.virtual.models.AppInstallInfo;

import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GameApk;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;
import testing.Views;

/** The net disk (云存储 on the local games' page): upload from the picker, the list, download and install. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskJobTest {
    @Rule
    public final Screens screens = new Screens();

    /** The upload events every listener of the upload manager gets, as "progress:N/T" or "done:PKG". */
    private final List<String> events = new ArrayList<>();
    private final NetdiskUploadListener<NetdiskUploadLocalRecode> recorder = new NetdiskUploadListener<NetdiskUploadLocalRecode>() {
        @Override
        public void onProgress(NetdiskUploadLocalRecode record, long progress, long total) {
            events.add("progress:" + progress + "/" + total);
        }

        @Override
        public void onUploadFinished(NetdiskUploadLocalRecode record, String key) {
            events.add("done:" + record.getPkgName());
        }

        @Override
        public void onUploadFailed(NetdiskUploadLocalRecode record, String message) {
            events.add("failed:" + record.getPkgName() + ":" + message);
        }
    };

    /** The upload manager outlives the test. */
    @After
    public void leave() {
        NetdiskUploadManager.getInstance().removeListener(recorder);
    }

    private static void installOnDevice(String packageName, String label, String abi) throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = 10000 + Math.abs(packageName.hashCode() % 9000);
        info.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = GameApk.copyTo(new File(any.getCacheDir(), packageName + ".apk"), abi).getPath();
        shadowOf(any.getPackageManager()).installPackage(info);
    }

    /** The net-disk page, from 云存储 on the local games' page. */
    private ActivityController<FunctionActivity> openNetDisk() {
        ActivityController<LocalGameActivity> local = screens.add(Robolectric.buildActivity(LocalGameActivity.class).setup());
        MainLooper.idleUntil(() -> true);
        local.get().findViewById(R.id.tv_cloud_storage).performClick();
        return screens.add(GamePages.next(local.get(), FunctionActivity.class));
    }

    /** 添加应用 on the empty page; picks the app in the picker, with the net-disk box ticked, and hands the result back. */
    private void addFromPicker(ActivityController<FunctionActivity> disk, String label) {
        View root = disk.get().getWindow().getDecorView();
        MainLooper.idleUntil(() -> GamePages.viewWith(root, "添加应用") != null);
        Taps.tap(root, "添加应用");
        Intent pick = shadowOf(disk.get()).getNextStartedActivityForResult().intent;
        ActivityController<LocalGameListActivity> picker = screens.add(Start.shown(LocalGameListActivity.class, pick));
        View pickerRoot = picker.get().getWindow().getDecorView();
        // the device's apps are read on a worker, which may take more than one round of waiting on a busy machine
        MainLooper.idleLongUntil(() -> GamePages.viewWith(pickerRoot, label) != null);
        Taps.tap(pickerRoot, label);
        picker.get().findViewById(R.id.checkbox_netdisk_protocol).performClick();
        picker.get().findViewById(R.id.add_game).performClick();
        assertTrue(picker.get().isFinishing());
        shadowOf(disk.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
    }

    private static List<String> names(ActivityController<FunctionActivity> disk) {
        return Views.texts(disk.get().getWindow().getDecorView(), R.id.tv_game_name);
    }

    @Test
    public void anAppUploadedFromThePickerIsListedOnceAndDownloadedBackForInstall() throws Exception {
        screens.add(Start.toMainScreen());
        Backend.logIn("disk_user1");
        installOnDevice("com.example.diskfarm", "网盘农场", "arm64-v8a");
        // the user has allowed the app all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        NetdiskUploadManager.getInstance().addListener(recorder);

        ActivityController<FunctionActivity> disk = openNetDisk();
        View root = disk.get().getWindow().getDecorView();
        addFromPicker(disk, "网盘农场");
        // the record leaves the app's table once the disk has it
        MainLooper.idleUntil(() -> events.contains("done:com.example.diskfarm")
                && new Select().from(NetdiskUploadLocalRecode.class).execute().isEmpty());
        long size = new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.example.diskfarm.apk").length();
        assertEquals(List.of("网盘农场"), names(disk));
        assertEquals("上传完成", Views.texts(root, R.id.tv_upload_progress).get(0));

        // reopened, the disk lists the upload from the server, once
        ActivityController<FunctionActivity> again = openNetDisk();
        RecyclerView list = again.get().findViewById(R.id.recycler_common);
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("网盘农场"), names(again));
        // progress from 0 to the file's size, and one completion
        assertEquals(List.of("progress:0/" + size, "progress:" + size + "/" + size, "done:com.example.diskfarm"), events);

        // the app left the device; 下载 on its row brings it back and installs it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.diskfarm");
        ListRows.layout(list);
        list.findViewById(R.id.img_more).performClick();
        NetdiskMoreDialog menu = (NetdiskMoreDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.img_netdisk_app_down).performClick();
        Intent[] install = new Intent[1];
        MainLooper.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the file downloaded from the disk is the one uploaded
        assertEquals(size, new File(FileBlockDownloadTask.getLocalApkPath("com.example.diskfarm")).length());
    }

    /** A record the picker makes of a device app, with its own APK (the ABI makes it differ). */
    private static NetdiskUploadLocalRecode record(String packageName, String abi) throws Exception {
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = packageName;
        info.name = packageName;
        info.path = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk"), abi).getPath();
        info.icon = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return new NetdiskUploadLocalRecode(info);
    }

    private static ArrayList<NetdiskUploadLocalRecode> batch(String name, int count) throws Exception {
        ArrayList<NetdiskUploadLocalRecode> batch = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            batch.add(record("com.example." + name + i, name + i));
        }
        return batch;
    }

    @Test
    public void overTwentyAppsAsksFirstTenUploadsADayThenRefusedAndAFailedQueryStopsWithAToast() throws Exception {
        ActivityController<?> main = screens.add(Start.toMainScreen());
        // logged out, 云存储 opens the login screen instead of the disk
        ActivityController<LocalGameActivity> local = screens.add(Robolectric.buildActivity(LocalGameActivity.class).setup());
        local.get().findViewById(R.id.tv_cloud_storage).performClick();
        assertEquals(LoginResigterActivity.class.getName(), shadowOf(local.get()).getNextStartedActivity().getComponent().getClassName());
        Backend.logIn("disk_user2");
        NetdiskUploadManager manager = NetdiskUploadManager.getInstance();
        manager.addListener(recorder);

        // a batch that takes the disk past 20 apps asks first; 取消 uploads nothing (none of it is done below)
        manager.enqueueUploads(batch("many", 21));
        Dialog[] ask = new Dialog[1];
        MainLooper.idleUntil(() -> (ask[0] = GamePages.dialogWith("最多支持20个应用")) != null);
        Taps.tap(ask[0].getWindow().getDecorView(), "取消");
        MainLooper.idleUntil(() -> true);
        assertEquals(List.of(), events);

        // ten uploads a day go through; the eleventh is refused its credentials
        manager.enqueueUploads(batch("day", 10));
        // each record leaves the app's table once the disk has it
        MainLooper.idleUntil(() -> new Select().from(NetdiskUploadLocalRecode.class).execute().isEmpty()
                && events.stream().filter(e -> e.startsWith("done:com.example.day")).distinct().count() == 10);
        assertEquals(10, events.stream().filter(e -> e.startsWith("done:")).count());
        events.clear();
        manager.enqueueUploads(batch("late", 1));
        MainLooper.idleUntil(() -> "获取上传凭证失败".equals(Toasts.shownIn((Activity) main.get())));
        assertEquals(List.of(), events);

        // with the backend out of reach the count query fails: the same toast, no upload
        MainLooper.idleUntil(() -> Toasts.shownIn((Activity) main.get()) == null);
        screens.server().stop();
        manager.enqueueUploads(batch("offline", 1));
        MainLooper.idleUntil(() -> "获取上传凭证失败".equals(Toasts.shownIn((Activity) main.get())));
        assertEquals(List.of(), events);
    }
}
