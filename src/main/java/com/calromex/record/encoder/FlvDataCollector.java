package com.calromex.record.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Where the encoders hand their output: each stream's format first, then its encoded samples.
 */
public interface FlvDataCollector {

    void writeFormat(MediaFormat format, boolean isVideo);

    void writeData(ByteBuffer data, MediaCodec.BufferInfo info, boolean isVideo);
}
