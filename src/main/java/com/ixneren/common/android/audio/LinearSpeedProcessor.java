/*
 * Resamples mono audio by linear interpolation in 16.16 fixed point. step is the rate times 65536,
 * rounded, so rate 2.0 advances two input samples per output. position and lastSample carry over
 * between calls, so a block's first outputs interpolate from the previous block's last sample.
 */
package com.ixneren.common.android.audio;

final class LinearSpeedProcessor extends SpeedProcessor {
	private int step;
	private int position = 0;
	private short lastSample = 0;
	
	public LinearSpeedProcessor() {
		setRate(1.0f);
	}
	
	@Override
	final int resampleMono(int outFirst, short[] out, int inFirst, short[] in, int inSize) {
		if (inSize == 0) {
			return 0;
		}
		
		int i = 0;
		int o = 0;
		while (position <= 0x10000) {
			out[outFirst + o] = (short) ((in[inFirst + i] * position + lastSample * (0x10000 - position)) / 0x10000);
			o ++;
			position += step;
		}
		
		position -= 0x10000;
		
		while (true) {
			while (position > 0x10000) {
				position -= 0x10000;
				i ++;
				// Stops before the last input, which has no successor to interpolate toward, and
				// keeps it as lastSample.
				if (i >= inSize - 1) {
					lastSample = in[inFirst + inSize - 1];
					return o;
				}
			}
			
			out[outFirst + o] = (short) ((in[inFirst + i + 1] * position + in[inFirst + i] * (0x10000 - position)) / 0x10000);
			o ++;
			position += step;
		}
	}

	@Override
	public final void setRate(float rate) {
		step = (int) (rate * 0x10000 + 0.5f);
		super.setRate(rate);
	}
}
