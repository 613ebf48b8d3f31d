/*
 * Captures a MediaProjection's screen into an MP4 file. prepare must come first: it builds the
 * H.264 encoder with its input surface and, when the config asks for audio, an AudioEncoder. start
 * then opens the muxer, points a virtual display at that surface and starts a thread that drains
 * encoded video into the shared MuxerCollector. stop ends the streams, joins that thread and
 * closes the file. pause and resume only move two shared timestamps that the drain thread reads.
 */
package com.calromex.record.encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.SystemClock;
import android.view.Surface;

import com.calromex.record.config.VideoConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the screen that a MediaProjection shows into an MP4 file: the projection draws into the
 * input surface of an H.264 encoder, AudioEncoder adds the microphone when the config asks for it,
 * and both streams go into a MediaMuxer. A pause drops video frames and silences the audio, and
 * the time paused is taken out of the timestamps.
 */
public class ScreenRecorder {
    private static final String VIDEO_MIME = "video/avc";
    /**
     * Each wait for encoded output is capped at 10 ms, so the drain loop comes back to check for
     * end of stream.
     */
    private static final long DEQUEUE_TIMEOUT_US = 10_000;

    private RecorderListener listener;
    private VideoConfig config;
    private MediaProjection projection;
    private MediaCodec videoEncoder;
    private Surface inputSurface;
    private VirtualDisplay display;
    private AudioEncoder audioEncoder;
    private MuxerCollector collector;
    private Thread videoThread;
    /**
     * Volatile because stop and pause write these on the caller's thread while the drain thread
     * reads them.
     */
    private volatile boolean recording;
    /**
     * The uptime in microseconds when the current pause began, or 0 while not paused; the drain
     * thread drops frames while this is non-zero.
     */
    private volatile long pauseStartUs;
    /**
     * The sum of all finished pauses, subtracted from every later video timestamp. Example: for a
     * pause from 5,000,000 to 7,000,000 µs, a frame at 9,000,000 is written at 7,000,000.
     */
    private volatile long pausedTotalUs;

    public interface RecorderListener {
        void onStarted(String path);

        void onPrepared();

        void onStartFailure(int errorCode);

        void onStopFailure(int errorCode);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Sets up the encoders; 0 when ready to start, else a RecordErrors code. */
    public int prepare(VideoConfig config, MediaProjection projection) {
        if (projection == null) {
            // Nothing is built without a projection, so start must not follow this result.
            return RecordErrors.NO_PROJECTION;
        }
        this.config = config;
        this.projection = projection;
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, config.getVideoSize().width, config.getVideoSize().height);
        // The surface color format makes the encoder take its frames from an input surface instead
        // of from filled buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getVideoBitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.getFrameInterval());
        try {
            videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = videoEncoder.createInputSurface();
        } catch (IOException | RuntimeException e) {
            // Frees whatever was created before the failure.
            release();
            return RecordErrors.VIDEO_ENCODER;
        }
        if (config.isRecordAudio()) {
            audioEncoder = new AudioEncoder();
            int error = audioEncoder.prepare(config);
            if (error != 0) {
                release();
                // The audio encoder's own error code is returned unchanged.
                return error;
            }
        }
        if (listener != null) {
            listener.onPrepared();
        }
        return 0;
    }

    /** Starts recording into the file at path; the listener hears onStarted or onStartFailure. */
    public void start(String path) {
        try {
            // Two tracks when audio is recorded, because the muxer starts only after that many
            // formats have arrived.
            collector = new MuxerCollector(path, audioEncoder == null ? 1 : 2);
            // Android 14 refuses a capture without a callback; the projection's end ends the recording.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    ScreenRecorder.this.stop();
                }
            }, null);
            // Uses density 1 and the encoder's input surface, so each frame the projection draws
            // becomes encoder input.
            display = projection.createVirtualDisplay("ScreenRecorder", config.getVideoSize().width,
                    config.getVideoSize().height, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, inputSurface, null, null);
            videoEncoder.start();
            // Cleared before the drain thread starts so that it never sees a pause left over from
            // an earlier recording.
            pauseStartUs = 0;
            pausedTotalUs = 0;
            // Set before the thread starts, because stop does nothing while this is false.
            recording = true;
            videoThread = new Thread(this::drainVideo, "VideoEncodeThread");
            videoThread.start();
            if (audioEncoder != null && audioEncoder.start(collector) != 0) {
                // Thrown to reach the shared failure path below.
                throw new IllegalStateException("audio did not start");
            }
        } catch (IOException | RuntimeException e) {
            recording = false;
            // release does not touch the muxer, so it is closed separately here.
            release();
            if (collector != null) {
                collector.close();
            }
            if (listener != null) {
                listener.onStartFailure(RecordErrors.START);
            }
            return;
        }
        if (listener != null) {
            listener.onStarted(path);
        }
    }

    /** Ends the recording and closes the file; the listener hears onStopFailure if it can't be saved. */
    public void stop() {
        // Makes repeated calls do nothing, including the call from the projection's onStop
        // callback.
        if (!recording) {
            return;
        }
        recording = false;
        if (audioEncoder != null) {
            // Audio is stopped before the muxer is closed below.
            audioEncoder.stop();
        }
        try {
            // Asks the encoder to emit an end-of-stream buffer, which ends the drain loop; the
            // join then waits until the last frame is written.
            videoEncoder.signalEndOfInputStream();
            videoThread.join();
        } catch (InterruptedException | RuntimeException ignored) {
        }
        // False when the muxer never started, for example when a track's format never arrived, or
        // when stopping it failed.
        boolean saved = collector.close();
        release();
        if (!saved && listener != null) {
            listener.onStopFailure(RecordErrors.STOP);
        }
    }

    public void pause() {
        if (recording && pauseStartUs == 0) {
            // Converted to microseconds, the unit of presentationTimeUs.
            pauseStartUs = SystemClock.uptimeMillis() * 1000;
            if (audioEncoder != null) {
                audioEncoder.pause();
            }
        }
    }

    public void resume() {
        if (recording && pauseStartUs != 0) {
            // Adds this pause's length; a resume without a pause does nothing, so no span is
            // counted twice.
            pausedTotalUs += SystemClock.uptimeMillis() * 1000 - pauseStartUs;
            pauseStartUs = 0;
            if (audioEncoder != null) {
                audioEncoder.resume();
            }
        }
    }

    private void drainVideo() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            // Runs until a buffer carries the end-of-stream flag requested by stop.
            while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                int index = videoEncoder.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format arrives before any data; when audio is recorded the muxer also
                    // waits for the audio format, and writeData drops any samples that come before
                    // it.
                    collector.writeFormat(videoEncoder.getOutputFormat(), true);
                } else if (index >= 0) {
                    boolean codecConfig = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec config data is left out because the output format already carries it;
                    // empty buffers and frames during a pause are also dropped, yet every buffer
                    // is still released.
                    if (!codecConfig && info.size != 0 && pauseStartUs == 0) {
                        ByteBuffer data = videoEncoder.getOutputBuffer(index);
                        info.presentationTimeUs -= pausedTotalUs;
                        collector.writeData(data, info, true);
                    }
                    // Releasing hands the buffer back to the encoder; without this the encoder
                    // runs out of output buffers and stalls.
                    videoEncoder.releaseOutputBuffer(index, false);
                }
            }
        } catch (IllegalStateException e) {
            // The encoder was stopped under this thread: the recording is over.
        }
    }

    /**
     * Each resource is nulled after release so that a second call skips it; the projection itself
     * is left running.
     */
    private void release() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (videoEncoder != null) {
            try {
                // stop throws if the encoder never started, as after a failed prepare, so that
                // exception is ignored.
                videoEncoder.stop();
            } catch (RuntimeException ignored) {
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        // Only dropped here; stop has already stopped it before calling this.
        audioEncoder = null;
    }

    /** Writes both streams into an MP4 file, once each stream's format is known. */
    private static class MuxerCollector implements FlvDataCollector {
        private final MediaMuxer muxer;
        private final int trackCount;
        private int videoTrack = -1;
        private int audioTrack = -1;
        private int added;
        private boolean started;

        MuxerCollector(String path, int trackCount) throws IOException {
            this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            this.trackCount = trackCount;
        }

        @Override
        public synchronized void writeFormat(MediaFormat format, boolean isVideo) {
            if (isVideo) {
                videoTrack = muxer.addTrack(format);
            } else {
                audioTrack = muxer.addTrack(format);
            }
            // The muxer starts only once every expected track is added, since MediaMuxer takes no
            // tracks after start and no samples before it.
            if (++added == trackCount) {
                muxer.start();
                started = true;
            }
        }

        @Override
        public synchronized void writeData(ByteBuffer data, MediaCodec.BufferInfo info, boolean isVideo) {
            // Samples that arrive before the muxer starts are dropped, not queued.
            if (started) {
                muxer.writeSampleData(isVideo ? videoTrack : audioTrack, data, info);
            }
        }

        /** @return whether the file was written */
        synchronized boolean close() {
            try {
                if (started) {
                    muxer.stop();
                }
                // Returns false if the muxer never started, because then no file was finished.
                return started;
            } catch (RuntimeException e) {
                return false;
            } finally {
                // Runs on every path, so the muxer is freed even when stop throws.
                muxer.release();
            }
        }
    }
}
