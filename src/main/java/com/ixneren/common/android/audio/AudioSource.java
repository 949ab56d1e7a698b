package com.ixneren.common.android.audio;

/**
 * A buffered source of PCM 16-bit mono samples.
 */
public interface AudioSource {
    /**
     * Read once from AudioConfig when the interface is initialized, and shared by every source.
     */
    public static final int SAMPLE_RATE = AudioConfig.getSampleRate();
    public static final AudioBuffer EMPTY_BUFFER = new AudioBuffer(null);

    /**
     * @return the next buffer.  an empty buffer indicates end of stream.
     */
    public AudioBuffer read();

    public int getLength();

    public void release();
}
