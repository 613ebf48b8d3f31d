/*
 * Drains encoded audio from a MediaCodec on its own thread and passes it to an FlvDataCollector.
 * Format changes go to writeFormat and data buffers go to writeData, until requestStop is called
 * or a dequeue throws.
 */
package com.calromex.record.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class AudioEncodeThread extends Thread {
    /**
     * 5000 µs = 5 ms wait per dequeue, so the stop flag is checked again within about that time
     * even when no output arrives.
     */
    private static final long DEQUEUE_TIMEOUT_US = 5000;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private FlvDataCollector collector;
    private long firstTimestampMs;
    private volatile boolean stopRequested = false;

    public AudioEncodeThread(String name, MediaCodec encoder, FlvDataCollector writer) {
        super(name);
        bufferInfo = new MediaCodec.BufferInfo();
        codec = encoder;
        collector = writer;
        firstTimestampMs = 0;
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopRequested) {
            int outIndex = -1;
            try {
                outIndex = codec.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception, such as one from a codec that has been stopped, ends the thread
                // instead of repeating the failed call.
                break;
            }

            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    collector.writeFormat(codec.getOutputFormat(), false);
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    break;
                default:
                    if (firstTimestampMs == 0) {
                        firstTimestampMs = bufferInfo.presentationTimeUs / 1000;
                    }
                    // Buffers whose flags equal the codec-config flag and empty buffers are
                    // skipped; position and limit restrict the write to the valid bytes.
                    if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.size != 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffers()[outIndex];
                        if (outBuffer != null) {
                            outBuffer.position(bufferInfo.offset);
                            outBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            collector.writeData(outBuffer, bufferInfo, false);
                        }
                    }
                    // Every dequeued index is released, skipped ones included, so the codec can
                    // reuse the buffer.
                    codec.releaseOutputBuffer(outIndex, false);
                    break;
            }
        }
        bufferInfo = null;
    }
}
