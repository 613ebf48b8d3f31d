package com.calromex.record.encoder;

import com.calromex.record.config.VideoConfig;

/**
 * An encoder of one stream of a recording. Each returns 0 or a RecordErrors code.
 */
public abstract class AntsBaseEncoder {

    public abstract boolean isReady();

    public abstract int prepareOutput(String savePath);

    public abstract int prepare(VideoConfig config);

    public abstract int start(FlvDataCollector writer);

    public abstract int stop();
}
