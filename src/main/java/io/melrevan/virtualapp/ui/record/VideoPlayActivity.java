package io.melrevan.virtualapp.ui.record;

import android.widget.MediaController;
import android.widget.VideoView;

import com.calromex.yunyou.R;

import java.io.File;

import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * Plays a recording: the latest one when opened from the record dialog ("isFromRecordDialog"),
 * else the file at "videoPath".
 */
public class VideoPlayActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        String videoPath;
        if (getIntent().getBooleanExtra("isFromRecordDialog", false)) {
            File recordFile = RecordManager.getInstance().getRecordFile();
            videoPath = recordFile == null ? null : recordFile.getAbsolutePath();
        } else {
            videoPath = getIntent().getStringExtra("videoPath");
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }
}
