/*
 * Adds a stutter by alternately dropping and doubling samples. The counters persist across reads,
 * so the rhythm spans blocks. While skipping, which it starts with, every eighth sample is
 * dropped; otherwise every seventh is written twice. Each phase switches after about 200 such
 * events.
 */
package com.ixneren.common.android.audio;

public final class StutterFilter implements AudioSource {
	private AudioSource source;
	private int interval;
	private int countdown;
	private int phaseLength;
	private int phaseRemaining;
	private boolean skipping;
	private short[] buffer = new short[4096];
	private AudioBuffer output = new AudioBuffer(buffer);

	public StutterFilter(AudioSource source) {
		this.source = source;
		this.skipping = true;
		interval = 6;
		phaseRemaining = 200;
		countdown = interval + 1;
		phaseLength = phaseRemaining;
	}

	@Override
	public final AudioBuffer read() {
		AudioBuffer in = source.read();
		
		// Doubling adds at most one sample per 7 inputs, so length plus length/6 plus 2 always
		// fits.
		int maxLength = in.length + in.length / interval + 2;
		if (maxLength > buffer.length) {
			maxLength += 100;
			buffer = new short[maxLength];
			output = new AudioBuffer(buffer);
		}
		
		int i = 0;
		int o = 0;
		short sample = 0;
		int length = in.length;
		short[] src = in.samples;
		while (i < length) {
			sample = src[i];
			countdown--;
			// countdown below 0 marks the sample to drop or double, and each such event counts
			// down the phase.
			if(countdown < 0) {
				phaseRemaining--;
				if(phaseRemaining < 0) {
					skipping = !skipping;
					phaseRemaining = phaseLength;
				}

				if (skipping) {
					countdown = interval + 1;
				} else {
					buffer[o] = sample;
					o++;
					buffer[o] = sample;
					o++;

					countdown = interval;
				}
			} else {
				buffer[o] = sample;
				o++;
			}
			i++;
		}
		output.length = o;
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
