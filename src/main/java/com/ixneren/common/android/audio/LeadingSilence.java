/*
 * Emits silenceMs worth of zero samples before passing reads to the wrapped source, and adds
 * silenceMs to its length.
 */
package com.ixneren.common.android.audio;

public final class LeadingSilence implements AudioSource {
	private AudioSource source;
	private int silenceMs;
	private int remainingSamples;
	private static short[] silence = new short[4096];
	private AudioBuffer output = new AudioBuffer(silence);

	public LeadingSilence(AudioSource source, int silenceMs) {
		this.source = source;
		this.silenceMs = silenceMs;
		this.remainingSamples = (SAMPLE_RATE * silenceMs) / 1000; // silent samples still to emit
	}

	@Override
	public final AudioBuffer read() {
		if (remainingSamples > 0) {
			// Silence goes out in blocks of at most 4096 from a shared static array, so 11025
			// samples come as 4096, 4096 and 2833.
			int size = Math.min(silence.length, remainingSamples);
			output.length = size;
			remainingSamples -= size;
			return output;
		}
		return source.read();
	}

	@Override
	public final int getLength() {
		return source.getLength() + silenceMs;
	}

	@Override
	public final void release() {
		source.release();
	}
}
