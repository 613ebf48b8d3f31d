/*
 * After a recording ends, the host calls init, which stores the host activity, the recording
 * config and a listener, and at once saves the video file to the record list. When the view is
 * created, the config's comma-separated platform ids become share items in a five-column grid,
 * followed by a final "more" item, and taps are forwarded to the listener by item id. The optional
 * activity text and the play and my-videos views call the listener, the close view dismisses, and
 * any dismissal finishes the activity given to init.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.RecordVideoShareItemViewDelegate;
import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.bean.RecordVideoShareListBean;
import io.melrevan.virtualapp.manager.RecordManager;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shown when a recording has finished: keeps it in the saved list, then offers the configured share
 * platforms, playing it, the saved list and the record activity. Closing it closes the screen that
 * showed it.
 */
public class VideoRecordShareDialog extends AbsDialogFragment {
    private Activity activity;
    private RecordVideoConfig recordConfig;
    private ShareActionListener listener;

    /**
     * Must run before the view is created, because onViewCreated reads recordConfig and the click
     * handlers call listener directly. The recording is saved here, so it is kept even if the
     * dialog is never shown.
     */
    public void init(Activity activity, String videoPath, RecordVideoConfig recordConfig, ShareActionListener listener) {
        this.activity = activity;
        this.recordConfig = recordConfig;
        this.listener = listener;
        RecordManager.getInstance().saveRecord(new File(videoPath));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_record_share;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.Anim_bottomToTop300);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<RecordVideoShareListBean> shareList = new ArrayList<>();
        // Entries for which forPlatform returns null are skipped, so only the platforms it
        // recognizes appear. The "more" item is appended after them regardless.
        for (String s : recordConfig.getRecordSharePlatform().split(",")) {
            RecordVideoShareListBean platform = RecordVideoShareListBean.forPlatform(s);
            if (platform != null) {
                shareList.add(platform);
            }
        }
        shareList.add(RecordVideoShareListBean.MORE);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(RecordVideoShareListBean.class, new RecordVideoShareItemViewDelegate((share, index) -> onShareItemClick(share)));
        RecyclerView rvShare = view.findViewById(R.id.rv_share);
        rvShare.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter.setItems(shareList);
        rvShare.setAdapter(adapter);

        RecordVideoConfig.RecordActivityBean activityBean = recordConfig.getRecordActivity();
        // The activity link is shown only when the config carries an activity with a non-empty
        // phrase. Otherwise the view keeps whatever visibility the layout gives it.
        if (activityBean != null && !TextUtils.isEmpty(activityBean.getPhrase())) {
            TextView tvActive = view.findViewById(R.id.tv_active);
            tvActive.setText(activityBean.getPhrase());
            tvActive.setVisibility(View.VISIBLE);
            tvActive.setOnClickListener(v -> listener.onOpenRecordActivity());
        }
        view.findViewById(R.id.tv_play).setOnClickListener(v -> listener.onPlayVideo());
        view.findViewById(R.id.tv_my_video).setOnClickListener(v -> listener.onOpenMyRecordVideo());
        // Closing goes through dismiss, which triggers onDismiss and so also finishes the host
        // activity.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    /** Douyin, which the listener knows as 305, is the one platform whose id differs here. */
    private void onShareItemClick(RecordVideoShareListBean share) {
        // Ids not listed here, for instance 298 to 303, reach no listener method, and the tap does
        // nothing. The dialog stays open after any share call.
        switch (share.getId()) {
            case 291:
                listener.onShareType305();
                break;
            case 292:
                listener.onShareType292();
                break;
            case 293:
                listener.onShareType293();
                break;
            case 294:
                listener.onShareType294();
                break;
            case 295:
                listener.onShareType295();
                break;
            case 296:
                listener.onShareType296();
                break;
            case 297:
                listener.onShareType297();
                break;
            case 304:
                listener.onShareType304();
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // activity is null only when init was never called. Otherwise every dismissal, whatever
        // its cause, ends the screen that showed the dialog.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Implemented by the host. The share methods are named by the listener's own type codes, which
     * match the item ids except that item 291 goes to onShareType305.
     */
    public interface ShareActionListener {
        void onShareType292();

        void onShareType293();

        void onShareType294();

        void onShareType295();

        void onShareType296();

        void onShareType297();

        void onShareType304();

        void onShareType305();

        void onPlayVideo();

        void onOpenMyRecordVideo();

        void onOpenRecordActivity();
    }
}
