/*
 * Feeds source buffers through a TimeStretcher set to the given tempo and hands back whatever the
 * stretcher has ready, so output buffers need not match input ones in size.
 */
package com.ixneren.common.android.audio;

/**
 * A tempo changed stream.
 *
 */
public final class TempoStream implements AudioSource {
    private AudioSource source;
    private float tempo;
    private TimeStretcher stretcher;
    private short[] buffer = new short[4096];
    private AudioBuffer bufferView = new AudioBuffer(buffer);

    public TempoStream(AudioSource source, float tempo) {
        this.source = source;
        this.tempo = tempo;

        stretcher = TimeStretcher.create();
        stretcher.setSampleRate(SAMPLE_RATE);
        stretcher.setTempo(tempo);
    }

    @Override
    public final AudioBuffer read() {
        // Pulls at most one source buffer per call, and only when fewer than 1024 output samples
        // wait; once the source returns an empty buffer, reads just drain the stretcher.
        if (stretcher.getOutput().getAvailable() < 1024) {
            AudioBuffer read = source.read();
            int length = read.length;

            if (length > buffer.length) {
                buffer = new short[length + 100];
                bufferView = new AudioBuffer(buffer);
            }

            if (length > 0) {
                stretcher.process(read.samples, length);
            }
        }

        int frames = stretcher.getOutput().read(bufferView.samples, bufferView.samples.length);
        bufferView.length = frames;

        return bufferView;
    }

    /**
     * @return length estimate. May be inaccurate due to a tempo conversion
     */
    @Override
    public final int getLength() {
        // For example, 60000 source samples at tempo 1.5 give 40000; at 0.75 they give 80000.
        return (int) (source.getLength() / tempo);
    }

    @Override
    public final void release() {
        source.release();
    }
}
