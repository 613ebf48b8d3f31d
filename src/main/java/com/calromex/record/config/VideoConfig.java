/*
 * Holds the mutable video and audio settings a recording is prepared with. Instances come only
 * from createDefault, which fills every field, and callers then overwrite single values through
 * the setters.
 */
package com.calromex.record.config;

import com.calromex.record.model.VideoSize;

/**
 * 录屏的视频与音频配置
 */
public class VideoConfig {
    /**
     * Fallback size of 960 x 540; RecordManager replaces it with a size from VideoQualityUtil
     * whenever it builds a config.
     */
    private static final int DEFAULT_WIDTH = 960;   // 默认的宽度
    private static final int DEFAULT_HEIGHT = 540;    // 默认的高度

    /**
     * 1024 * 1000 = 1,024,000 bits per second, kept when no stream level overrides it.
     */
    private static final int DEFAULT_VIDEO_BITRATE = 1024 * 1000;
    private static final int DEFAULT_FRAME_RATE = 25;
    private static final int DEFAULT_FRAME_INTERVAL = 1;

    /**
     * 1024 * 32 = 32,768 bits per second; AudioEncoder gives this value to the AAC encoder as its
     * bit rate.
     */
    private static final int DEFAULT_AUDIO_BITRATE = 1024 * 32;   // 音频比特率
    /**
     * AudioEncoder uses this value as both the capture rate and the encoder sample rate.
     */
    private static final int DEFAULT_SAMPLE_RATE = 44100;       // 音频采样率
    private VideoSize videoSize;
    private int videoBitrate;
    private int frameRate;
    private int frameInterval;
    private int audioBitrate;
    private int audioSampleRate;
    private boolean recordAudio;
    private boolean portrait;

    /**
     * Private, so every instance goes through createDefault and starts with all fields set.
     */
    private VideoConfig() {
    }

    /**
     * @return 创建该类的默认值
     */
    public static VideoConfig createDefault() {
        VideoConfig config = new VideoConfig();
        // 视频的宽和高写死
        config.setVideoSize(new VideoSize(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        config.setVideoBitrate(DEFAULT_VIDEO_BITRATE);
        config.setFrameRate(DEFAULT_FRAME_RATE);
        config.setFrameInterval(DEFAULT_FRAME_INTERVAL);
        config.setAudioBitrate(DEFAULT_AUDIO_BITRATE);
        config.setAudioSampleRate(DEFAULT_SAMPLE_RATE);
        // Audio starts enabled; RecordManager overwrites it from the microphone permission.
        config.setRecordAudio(true);
        config.setPortrait(false);
        return config;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoSize(VideoSize videoSize) {
        this.videoSize = videoSize;
    }
}
