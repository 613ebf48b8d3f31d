/*
 * Hosts the VideoRecordShareDialog for the recording file that RecordManager last stored. Nothing
 * is shown unless the record config is loaded. Every share button builds a bundle with its own
 * type code, passes it to RecordManager.share and then reports task 6. The remaining callbacks
 * open the player, the recordings list or the campaign page. The activity does not finish itself
 * here.
 */
package io.melrevan.virtualapp.ui.record;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.dialog.VideoRecordShareDialog;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.manager.TaskManager;

import java.io.File;

public class RecordShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (RecordManager.getInstance().getRecordConfig() != null) {
            // This is the file stored by a recording listener in onRecordStarted.
            File videoFile = RecordManager.getInstance().getRecordFile();
            VideoRecordShareDialog shareDialog = new VideoRecordShareDialog();
            shareDialog.init(this, videoFile.getAbsolutePath(), RecordManager.getInstance().getRecordConfig(), new VideoRecordShareDialog.ShareActionListener() {
                @Override
                public void onShareType297() {
                    // Share callbacks differ only in the type number: 297, 294, 295, 293, 296,
                    // 304, 292 or 305. Each one reports task 6 with an empty argument right after
                    // share returns.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 297);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType294() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 294);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType295() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 295);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType293() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 293);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onPlayVideo() {
                    Bundle bundle = new Bundle();
                    // True with no path, unlike the recordings list, which passes false together
                    // with the file path.
                    bundle.putBoolean("isFromRecordDialog", true);
                    ActivityLauncher.startWithBundle(RecordShareActivity.this, VideoPlayActivity.class, bundle);
                }

                @Override
                public void onOpenMyRecordVideo() {
                    ActivityLauncher.start(RecordShareActivity.this, MyRecordVideoActivity.class);
                }

                @Override
                public void onOpenRecordActivity() {
                    // Mirrors MyRecordVideoActivity.openActiveActivity: type 307, with the H5 URL
                    // for act type "1" and the content text otherwise. If there is no record
                    // activity, nothing opens.
                    RecordVideoConfig.RecordActivityBean item = RecordManager.getInstance().getRecordConfig().getRecordActivity();
                    if (item != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 307);
                        bundle.putString("active_type", item.getActType());
                        bundle.putString("active_title", item.getName());
                        if ("1".equals(item.getActType())) {
                            bundle.putString("active_content", item.getH5Url());
                        } else {
                            bundle.putString("active_content", item.getContent());
                        }
                        ActivityLauncher.startWithBundle(RecordShareActivity.this, VideoActiveActivity.class, bundle);
                    }
                }

                @Override
                public void onShareType296() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 296);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType304() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 304);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType292() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 292);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }

                @Override
                public void onShareType305() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 305);
                    RecordManager.getInstance().share(RecordShareActivity.this, bundle);
                    TaskManager.getInstance().reportTask(6, "");
                }
            });
            shareDialog.show(getSupportFragmentManager(), VideoRecordShareDialog.class.getSimpleName());
        }
        // Removes the enter animation whether or not the dialog was shown.
        overridePendingTransition(0, 0);
    }
}
