package com.ixneren.common.android.audio;

/**
 * Mixes two sounds into one stream.
 */
public final class AudioCrossfader implements AudioSource {
    private AudioSource a;
    private AudioSource b;
    private float aWeight;
    private float bWeight;
    /**
     * The output buffer is reused on each read(), so callers must consume the returned view before
     * reading again.
     */
    private short[] outBuffer = new short[1024];
    private AudioBuffer outBufferView = new AudioBuffer(outBuffer);
    /**
     * Once b returns an empty buffer this stays false. secondBuffer is then non-null, so b is
     * never read again and the primary passes through unchanged.
     */
    private boolean hasSecondary = true;
    private AudioBuffer secondBuffer = null;
    private short[] secondSamples = null;
    /**
     * Read position inside secondBuffer. It is reset to 0 each time b is read.
     */
    private int offset;

    /**
     * Crossfades two streams.
     *
     * @param a a stream to crossfade
     * @param b another stream to crossfade
     * @param aWeight weight in the crossfade of first stream
     * @param bWeight weight in the crossfade of second stream
     */
    public AudioCrossfader(AudioSource a, AudioSource b, float aWeight, float bWeight) {
        this.a = a;
        this.b = b;
        // Each weight is clamped to [0, 1] on its own. They need not sum to 1.
        this.aWeight = Math.min(1.f, Math.max(0.f, aWeight));
        this.bWeight = Math.min(1.f, Math.max(0.f, bWeight));
    }

    /**
     * Overlays a secondary sound on top of a primary sound.
     *
     * @param primary the dominant sound
     * @param secondary a stream to lay over the primary sound
     */
    public AudioCrossfader(AudioSource primary, AudioSource secondary) {
        this.a = primary;
        this.b = secondary;

        // For simplicity, treat this as a crossfade with these weights.
        float primaryWeight = 0.7f;
        this.aWeight = Math.min(1.f, Math.max(0.f, primaryWeight));
        // The weights sum to 1, for example 10000 and 20000 mix to 7000 + 6000 = 13000.
        this.bWeight = 1.f - this.aWeight;
    }

    @Override
    public final AudioBuffer read() {
        AudioBuffer read = a.read();
        if (read.length != 0) {
            short[] inSamples = read.samples;
            int length = read.length;
            // Grown with 100 spare samples so slightly longer later buffers don't reallocate.
            if (length > outBuffer.length) {
                outBuffer = new short[length + 100];
                outBufferView = new AudioBuffer(outBuffer);
            }

            if (secondBuffer == null) {
                secondBuffer = b.read();
                secondSamples = secondBuffer.samples;
                offset = 0;
                hasSecondary = secondBuffer.length > 0;
            }

            for (int i = 0; i < length; i++) {
                short primarySample = inSamples[i];
                // Buffers from b can differ in length from those of a, so b is refilled in the
                // middle of the loop.
                if (hasSecondary && offset >= secondBuffer.length) {
                    secondBuffer = b.read();
                    secondSamples = secondBuffer.samples;
                    offset = 0;
                    hasSecondary = secondBuffer.length > 0;
                }
                if (hasSecondary) {
                    short secondarySample = secondSamples[offset++];
                    int outSample = (int) (primarySample * aWeight + secondarySample * bWeight);
                    // Clamped before the cast to avoid wraparound when the weights sum above 1,
                    // for example 30000 + 30000 = 60000 becomes 32767.
                    outSample = Math.max(-32768, Math.min(32767, outSample));
                    outBuffer[i] = (short) outSample;
                } else {
                    outBuffer[i] = primarySample;
                }
            }
            outBufferView.length = length;

            return outBufferView;
        }

        // When a ends, its empty buffer ends this stream even if b still has samples.
        return read;
    }

    /**
     * @return the length of the first stream
     */
    @Override
    public final int getLength() {
        return a.getLength();
    }

    @Override
    public final void release() {
        a.release();
        b.release();
    }
}
