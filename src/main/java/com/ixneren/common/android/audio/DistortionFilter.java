package com.ixneren.common.android.audio;

public final class DistortionFilter implements AudioSource  {
	private AudioSource source;
	private float gain;
	
	public DistortionFilter(AudioSource source) {
		this.source = source;
		this.gain = 2.0f;
	}

	/**
	 * Doubles each sample in place in the source's own buffer and hard-clips to 16 bits, so 20000
	 * becomes 32767.
	 */
	@Override
	public final AudioBuffer read() {
		AudioBuffer buf = source.read();
		int sampleCount = buf.length;
		
		for (int i = 0; i < sampleCount; i ++) {
			int v = (int) (buf.samples[i] * gain);
			// hard clip
			if (v > 32767) {
				v = 32767;
			} else if (v < -32768) {
				v = -32768;
			}
			buf.samples[i] = (short)v;
		}
		
		return buf;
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
