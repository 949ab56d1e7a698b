/*
 * Amplifies another AudioSource's blocks by a fixed gain of 2 with clipping; length and release
 * pass through to the wrapped source.
 */
package com.ixneren.common.android.audio;

public final class DistortionFilter implements AudioSource  {
	private AudioSource source;
	private float gain;
	private short[] samples = new short[4096];
	private AudioBuffer output = new AudioBuffer(samples);
	
	public DistortionFilter(AudioSource source) {
		this.source = source;
		this.gain = 2.0f;
	}

	/**
	 * Doubles each sample into its own buffer, leaving the source's untouched, and hard-clips to
	 * 16 bits, so 20000 becomes 32767.
	 */
	@Override
	public final AudioBuffer read() {
		AudioBuffer buf = source.read();
		int sampleCount = buf.length;
		// A larger incoming block replaces both the array and the AudioBuffer, with 100 spare
		// samples. Otherwise the same output object is returned on every read, so its contents
		// change with the next call.
		if (sampleCount > samples.length) {
			samples = new short[sampleCount + 100];
			output = new AudioBuffer(samples);
		}
		
		for (int i = 0; i < sampleCount; i ++) {
			int v = (int) (buf.samples[i] * gain);
			// hard clip
			if (v > 32767) {
				v = 32767;
			} else if (v < -32768) {
				v = -32768;
			}
			samples[i] = (short)v;
		}
		output.length = sampleCount;
		
		return output;
	}
	
	@Override
	public final int getLength() {
		return source.getLength();
	}
	
	@Override
	public final void release() {
		source.release();
	}
}
