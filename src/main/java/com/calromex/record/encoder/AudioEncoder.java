/*
 * Captures microphone PCM and encodes it to AAC using three threads. AudioRecordThread reads 100
 * ms chunks into a five-slot ring of buffers. AudioFilterHandler, on its own HandlerThread, copies
 * each slot out, runs the installed AudioFilter when one is set, stamps the chunk with
 * pause-adjusted uptime and queues it into the MediaCodec. AudioEncodeThread drains the encoded
 * output to the FlvDataCollector. prepare must run before start, because start reuses the format
 * and buffer ring that prepare builds.
 */
package com.calromex.record.encoder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.calromex.record.config.VideoConfig;
import com.calromex.record.filter.audio.AudioFilter;
import com.calromex.record.model.AudioBuffer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 음성 인코더
 */
public class AudioEncoder extends AntsBaseEncoder {

    /**
     * Monitor shared by prepare, start and stop, so setup and teardown do not interleave.
     */
    private final Object lock = new Object();
    /**
     * Non-fair lock guarding audioFilter; setAudioFilter holds it, the filter handler holds it
     * briefly, and a caller holds it from acquireAudioFilter until releaseAudioFilter.
     */
    private final Lock filterLock = new ReentrantLock(false);
    private int audioSource = MediaRecorder.AudioSource.DEFAULT; // 采集的声源
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO; // default : Mono
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 16-bit
    private String mimeType = "audio/mp4a-latm";
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private int channelCount = 1; // default : Mono
    private int sampleRate;
    private int bitrate;
    /**
     * Mono 16-bit audio at 44100 Hz is 88,200 bytes per second, so 8820 bytes is 100 ms.
     */
    private int maxInputSize = 8820; // 44100 * 2 * 100ms
    private int bufferCount = 5;
    private int notifyPeriodFrames;
    private int recordSampleRate;
    private int frameBytes;
    /**
     * Uptime in ms when pause was called, or 0 when not paused; the handler treats any non-zero
     * value as paused.
     */
    private long pauseStartMs = 0;
    /**
     * Sum of all finished pauses in ms, subtracted from every timestamp so the encoded stream has
     * no gap.
     */
    private long pausedTotalMs = 0;
    private boolean muted = false;
    private MediaFormat format;
    private MediaCodec encoder;
    private AudioRecord audioRecord;
    private AudioBuffer[] bufferPool;
    private HandlerThread filterThread;
    private AudioRecordThread recordThread;
    private AudioEncodeThread encodeThread;
    private AudioFilterHandler filterHandler;
    private AudioFilter audioFilter;
    private AudioBuffer rawInput;
    private AudioBuffer filteredOutput;

    /**
     * Builds the AAC format from the current sampleRate and bitrate fields, which prepare sets
     * first; returns false if no encoder can be created for the MIME type.
     */
    private boolean createEncoder() {
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        String.format("audio codec format : %s", format.toString());

        try {
            encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
            String.format("can't create audioEncoder : %s", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int prepareOutput(String savePath) {
        return 0;
    }

    @Override
    @SuppressLint("MissingPermission")
    public int prepare(VideoConfig config) {
        // notifyPeriodFrames는 1/10초에 해당하는 프레임 수이다.
        recordSampleRate = config.getAudioSampleRate();
        // At 44100 Hz this gives 4410 frames, and at 2 bytes per mono 16-bit frame frameBytes is
        // 8820, the size of each read.
        notifyPeriodFrames = recordSampleRate / 10;
        frameBytes = notifyPeriodFrames * 2;
        sampleRate = recordSampleRate;
        bitrate = config.getAudioBitrate();

        synchronized (lock) {
            // Each failing step returns its own negative code and skips the rest of the setup.
            if (!createEncoder()) return -260;

            int bufferSamples = sampleRate / 5;
            bufferPool = new AudioBuffer[bufferCount];
            for (int i = 0; i < bufferCount; i++) {
                bufferPool[i] = new AudioBuffer(2, bufferSamples);
            }
            rawInput = new AudioBuffer(2, bufferSamples);
            filteredOutput = new AudioBuffer(2, bufferSamples);

            int minBufferSize = AudioRecord.getMinBufferSize(recordSampleRate, channelConfig, audioFormat);
            try {
                audioRecord = new AudioRecord(audioSource, recordSampleRate, channelConfig, audioFormat, minBufferSize * bufferCount);
            } catch (Exception e) {
                e.printStackTrace();
                return -261;
            }

            if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
                return -262;
            }
            if (audioRecord.setPositionNotificationPeriod(notifyPeriodFrames) != AudioRecord.SUCCESS) {
                return -263;
            }
        }
        return 0;
    }

    /**
     * 잠금을 건 뒤 AudioFilter를 얻는다
     *
     * @return AudioFilter
     */
    public AudioFilter acquireAudioFilter() {
        // Returns with filterLock held, even when the filter is null; the same thread must call
        // releaseAudioFilter, because only the owning thread can unlock a ReentrantLock.
        filterLock.lock();
        return audioFilter;
    }

    @Override
    @SuppressLint("MissingPermission")
    public int start(FlvDataCollector writer) {
        synchronized (lock) {
            // Pause and mute state is reset, so a new start does not inherit the timestamps or
            // silence of an earlier session.
            pauseStartMs = 0;
            pausedTotalMs = 0;
            muted = false;

            try {
                // Marks every ring slot as free, so the record thread can fill slots from the
                // start.
                for (AudioBuffer buffer : bufferPool) {
                    buffer.readyToFill = true;
                }
                // stop sets encoder and audioRecord to null, so they are rebuilt here from the
                // saved format and parameters, which lets start follow stop without another
                // prepare.
                if (encoder == null) {
                    encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
                }
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(audioSource, recordSampleRate, channelConfig, audioFormat, AudioRecord.getMinBufferSize(recordSampleRate, channelConfig, audioFormat) * bufferCount);
                    audioRecord.setPositionNotificationPeriod(notifyPeriodFrames);
                }
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                filterThread = new HandlerThread("AudioFilterHandlerThread");
                filterThread.start();
                filterHandler = new AudioFilterHandler(filterThread.getLooper());
                encodeThread = new AudioEncodeThread("AudioEncodeThread", encoder, writer);
                encodeThread.start();

                // Capture starts last, after the filter handler exists, because the record thread
                // posts every chunk to that handler.
                audioRecord.startRecording();
                recordThread = new AudioRecordThread();
                recordThread.start();
            } catch (Exception e) {
                String.format("audio stream start error : %s", e.getMessage());
                return -264;
            }
            return 0;
        }
    }

    @Override
    public int stop() {
        // Teardown runs from the data source downstream, so no stage is stopped while an earlier
        // stage can still send it data.
        synchronized (lock) {
            // 순서 1 : 인코딩의 원본을 닫는 오디오 버퍼 채움 스레드
            if (recordThread != null) {
                recordThread.stopRecording();
                try {
                    recordThread.join();
                } catch (InterruptedException e) {
                    String.format("audio stream stop error : %s", e.getMessage());
                }
            }

            // 순서 2 : 오디오 필터 처리 핸들러
            if (filterHandler != null) {
                // Pending filter messages are dropped, so none of them tries to queue into the
                // codec after it stops.
                filterHandler.removeCallbacksAndMessages(null);
            }
            // 순서 3 : 오디오 이펙터 스레드 (실제로는 이벤트 드리븐형)
            if (filterThread != null) {
                filterThread.quit();
                try {
                    filterThread.join();
                } catch (InterruptedException e) {
                    String.format("audio stream stop error : %s", e.getMessage());
                }
            }

            // 순서 4 : 오디오 인코딩 스레드
            if (encodeThread != null) {
                // Joined before encoder.stop, so the drain loop has finished with the codec before
                // the codec is stopped.
                encodeThread.requestStop();
                try {
                    encodeThread.join();
                } catch (InterruptedException e) {
                    String.format("audio stream stop error : %s", e.getMessage());
                }
            }

            // 순서 5 : 인코드 정지와 해제
            if (encoder != null) {
                try {
                    encoder.stop();
                    encoder.release();
                } catch (Exception e) {
                    String.format("audio stream stop error : %s", e.getMessage());
                }
            }
            encoder = null;

            // 순서 6 : 오디오 녹음 해제
            recordThread = null;

            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
        return 0;
    }

    /**
     * 인코더 객체를 얻는 방법
     *
     * @return MediaCodec
     */
    public MediaCodec getEncoder() {
        return encoder;
    }

    /**
     * 녹음 일시 중지
     */
    public void pause() {
        // Only records when the pause began; capture keeps running, and until resume the handler
        // writes silence with a frozen timestamp.
        pauseStartMs = SystemClock.uptimeMillis();
    }

    /**
     * 음소거
     */
    public void mute() {
        muted = true;
    }

    /**
     * acquireAudioFilter로 건 잠금을 해제한다
     */
    public void releaseAudioFilter() {
        filterLock.unlock();
    }

    /**
     * 녹음 재개
     */
    public void resume() {
        // Adds this pause to the total: pausing at 10,000 ms and resuming at 13,000 ms adds 3,000,
        // so a chunk handled at 13,100 ms is stamped 10,100 ms, just after the last stamp before
        // the pause.
        pausedTotalMs += (SystemClock.uptimeMillis() - pauseStartMs);
        pauseStartMs = 0;
    }

    /**
     * Mute 해제
     */
    public void unmute() {
        muted = false;
    }

    public void setAudioFilter(AudioFilter baseAudioFilter) {
        // The old filter is released and the new one initialised with sampleRate / 5 (8820 at
        // 44100 Hz) while the lock is held, so the handler never sees a filter that is only half
        // swapped; null removes filtering.
        filterLock.lock();
        if (audioFilter != null) {
            audioFilter.release();
        }
        audioFilter = baseAudioFilter;
        if (audioFilter != null) {
            audioFilter.init(sampleRate / 5);
        }
        filterLock.unlock();
    }

    /**
     * 오디오 레코드 데이터를 취득하는 스레드
     */
    class AudioRecordThread extends Thread {
        private byte[] readBuffer;
        private int lastIndex;
        private volatile boolean running = true;

        AudioRecordThread() {
            running = true;
        }

        private void enqueueAudio(byte[] rawAudioBuffer) {
            // Writes to the slot after the last filled one and wraps around, so with five slots
            // and lastIndex starting at 0 the order is 1, 2, 3, 4, 0; a chunk is dropped if the
            // handler has not yet copied that slot out.
            int targetIndex = (lastIndex + 1) % bufferPool.length;
            if (bufferPool[targetIndex].readyToFill) {
                System.arraycopy(rawAudioBuffer, 0, bufferPool[targetIndex].data, 0, frameBytes);
                bufferPool[targetIndex].readyToFill = false;
                lastIndex = targetIndex;
                filterHandler.sendMessage(filterHandler.obtainMessage(AudioFilterHandler.MSG_FILTER_AUDIO, targetIndex, 0));
            } else {
                String.format("queueAudio, abandon, targetIndex : %d", targetIndex);
            }
        }

        public void stopRecording() {
            running = false;
        }

        @Override
        public void run() {
            readBuffer = new byte[frameBytes];
            while (running) {
                int readBytes = audioRecord.read(readBuffer, 0, readBuffer.length);
                // running is checked again after the blocking read, so a chunk read during stop is
                // not queued.
                if (running && 0 < readBytes) {
                    enqueueAudio(readBuffer);
                }
            }
        }
    }

    /**
     * 오디오 필터 핸들러
     */
    private class AudioFilterHandler extends Handler {
        static final int MSG_FILTER_AUDIO = 1;
        static final int LOCK_TIMEOUT_MS = 3;

        AudioFilterHandler(Looper looper) {
            super(looper);
        }

        private boolean tryLockFilter() {
            try {
                // Waits at most 3 ms; if the lock is busy or no filter is set, the chunk goes on
                // unfiltered instead of stalling the audio path.
                if (filterLock.tryLock(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    if (audioFilter != null) {
                        return true;
                    }
                    filterLock.unlock();
                }
            } catch (InterruptedException e) {
                // ignored
            }
            return false;
        }

        private void unlockFilter() {
            filterLock.unlock();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FILTER_AUDIO: {
                    int targetIndex = msg.arg1;

                    // Holds uptime in milliseconds here; it is multiplied by 1000 to give
                    // microseconds when queued.
                    long presentationTimeUs = SystemClock.uptimeMillis();
                    // 일시 중지 중이면 중지 시점을 기준으로 한다
                    if (pauseStartMs != 0) {
                        presentationTimeUs = pauseStartMs;
                    }
                    presentationTimeUs -= pausedTotalMs;

                    System.arraycopy(bufferPool[targetIndex].data, 0, rawInput.data, 0, rawInput.data.length);
                    // The slot is freed as soon as its bytes are copied, so the record thread can
                    // refill it while this chunk is encoded.
                    bufferPool[targetIndex].readyToFill = true;

                    boolean isFiltered = false;
                    if (tryLockFilter()) {
                        isFiltered = audioFilter.filter(rawInput.data, filteredOutput.data, presentationTimeUs);
                        unlockFilter();
                    }

                    // Muted or paused chunks are zeroed and the filter result is dropped, so
                    // silence is encoded and the stream keeps its timing.
                    if (muted || pauseStartMs != 0) {
                        Arrays.fill(rawInput.data, (byte) 0);
                        isFiltered = false;
                    }

                    int queueIndex = -1;
                    try {
                        // A timeout of -1 blocks until the codec frees an input buffer; if the
                        // call throws, the index stays -1 and the chunk is skipped.
                        queueIndex = encoder.dequeueInputBuffer(-1);
                    } catch (Exception e) {
                        // ignored
                    }
                    if (0 <= queueIndex) {
                        final ByteBuffer buffer = encoder.getInputBuffers()[queueIndex];
                        if (buffer == null) {
                            break;
                        }
                        buffer.position(0);
                        buffer.put((isFiltered ? filteredOutput : rawInput).data, 0, rawInput.data.length);
                        encoder.queueInputBuffer(queueIndex, 0, rawInput.data.length, presentationTimeUs * 1000, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
