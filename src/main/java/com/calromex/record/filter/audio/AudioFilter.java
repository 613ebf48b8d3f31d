package com.calromex.record.filter.audio;

/**
 * An effect on recorded PCM audio, applied chunk by chunk.
 */
public interface AudioFilter {

    /** @param size bytes in each chunk */
    void init(int size);

    /** @return whether output holds the filtered chunk; false leaves input to be used as it is */
    boolean filter(byte[] input, byte[] output, long presentationTimeMs);

    void release();
}
