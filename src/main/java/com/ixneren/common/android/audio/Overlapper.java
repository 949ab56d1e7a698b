/*
 * Designs a Hamming-windowed sinc lowpass of 32 taps for a cutoff given as a fraction of the
 * sample rate. Its Q14 coefficients go to a FirFilter, which filter delegates to; setCutoff
 * redesigns.
 */
package com.ixneren.common.android.audio;

public class Overlapper {
	private FirFilter firFilter;

	private int tapCount;
	private double cutoff;
	
	public Overlapper() {
		firFilter = new FirFilter();
		cutoff = 0.5;
		tapCount = 32;
		design();
	}
	
	public final void setCutoff(double co) {
		cutoff = co;
		design();
	}

	private void design() {
		double[] dCoeffs = new double[tapCount];
		short[] sCoeffs = new short[tapCount];
		double sum = 0.0;
		double mag;

		double midPoint = tapCount / 2;
		double alpha = midPoint;
		mag = 2.0 * cutoff;
		double alphaScale = Math.PI * mag;
		double hammingScale = 2.0 * Math.PI / tapCount;

		for (int i = 0; i < tapCount; i++) {
			double alphaPos = alphaScale * (i - midPoint);
			// The centre tap takes the sinc's limit, 2 times cutoff, in place of 0/0.
			if (alphaPos == 0) {
				mag = 2.0 * cutoff;
			} else {
				mag = cutoff * 2.0 * Math.sin(alphaPos) / alphaPos;
			}
			mag *= 0.54 + 0.46 * Math.cos(hammingScale * (i - alpha));
			sum += mag;
			dCoeffs[i] = mag;
		}

		// Scaling the sum to 16384 gives unity gain at DC under FirFilter's 14-bit shift. At
		// cutoff 0.5 only tap 16 survives rounding, at 16384, so output i equals input i+16.
		double scale = 16384.0 / sum;
		for (int i = 0; i < tapCount; i++) {
			double d = dCoeffs[i] * scale;
			d += d < 0.0 ? -0.5 : 0.5;
			assert d >= Short.MIN_VALUE;
			assert d <= Short.MAX_VALUE;
			sCoeffs[i] = (short) d;
		}
		firFilter.setCoefficients(sCoeffs, tapCount);
	}

	public final int filter(int outOffset, short[] out, int inOffset, short[] in, int inSize) {
		return firFilter.filter(outOffset, out, inOffset, in, inSize);
	}
}
