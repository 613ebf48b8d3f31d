package com.calromex.record.model;

/**
 * One slot of PCM audio of the given encoding (AudioFormat.ENCODING_*), size bytes long, with
 * whether it may be filled again.
 */
public class AudioBuffer {
    public final int audioFormat;
    public final byte[] data;
    public boolean readyToFill = true;

    public AudioBuffer(int audioFormat, int size) {
        this.audioFormat = audioFormat;
        this.data = new byte[size];
    }
}
