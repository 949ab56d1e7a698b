/*
 * Runs a fixed-point FIR filter. setCoefficients keeps only a multiple of 8 taps, so 37
 * coefficients become 32, and treats them as Q14 values where 16384 is unity. filter right-shifts
 * each dot product by 14 and clamps it to 16 bits.
 */
package com.ixneren.common.android.audio;

public final class FirFilter {
	private short[] coefficients;
	private int shift = 0;
	private short unity = 0;
	private int taps = 0;
	private int groups = 0;

	public final void setCoefficients(short[] coeffs, int count) {
		groups = count / 8;
		taps = groups * 8;
		shift = 14;
		unity = (short)Math.pow(2,shift);
		coefficients = new short[taps];
		System.arraycopy(coeffs, 0, coefficients, 0, taps);
	}

	public final int filter(int outOffset, short[] out, int inOffset, short[] in, int inSize) {
		if (inSize < taps) {
			return 0;
		}

		// Each output i uses inputs i to i+taps-1, so 100 inputs and 32 taps give 68 outputs;
		// fewer inputs than taps give none.
		int filteredSize = inSize - taps;
		for (int i = 0; i < filteredSize; i ++) {
			int accum = 0;
			for (int t = 0; t < taps; t += 4) {
				accum +=
					in[inOffset + i + t + 0] * coefficients[t + 0] +
					in[inOffset + i + t + 1] * coefficients[t + 1] +
					in[inOffset + i + t + 2] * coefficients[t + 2] +
					in[inOffset + i + t + 3] * coefficients[t + 3];
			}
			accum >>= shift;
			if (accum < -32768) {
				accum = -32768;
			} else if (accum > 32767) {
				accum = 32767;
			}
			out[outOffset + i] = (short) accum;
		}
		return filteredSize;
	}
}
