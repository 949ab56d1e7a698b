package com.ixneren.common.android.audio;

/**
 * Adds a vibrato effect to the input source. It uses cubic interpolation as well.
 */
public final class VibratoSource implements AudioSource {
	private short[] outputSamples = new short[4096];
	private AudioBuffer outputBuffer = new AudioBuffer(outputSamples);
	
	/**
	 * DS is the length of each circular delay line in samples. Read and write positions wrap
	 * modulo DS.
	 */
	private static final int DS = 16384;
	private float[] delayS = new float[34818];

    private float leftReadPos;
    private float rightReadPos;
    private float leftDelay;
    private float rightDelay;
    private float centerDelay;

	private float depth;
	private float feedback;
	private float mix;
	
	private int leftDir;
	private int rightDir;
	private float lfoStep;
	private boolean linearLfo;
	private AudioSource source;
	private int delayOffsetA;
	private int delayOffsetB;
	private int writePos;
	private float minDelay;
	private float phase;
	
	/**
	 * Creates a vibrato effect for the specified input source.
	 *
	 * @param src the input source
	 * @param delay the center delay
	 * @param valDepth the depth of the oscillation
	 * @param valMix the mix amount (0 = no effect, 1 = full effect)
	 * @param valFeedback the amount of the feedback
	 */
	public VibratoSource (AudioSource src, float delay, float valDepth, float valMix, float valFeedback)
    {
        mix = valMix;

        centerDelay = delay;
        depth = valDepth;
        feedback = valFeedback;

        leftDelay = centerDelay;
        rightDelay = centerDelay + depth;
        leftReadPos = leftDelay / 1000.0f * SAMPLE_RATE;
        rightReadPos = rightDelay / 1000.0f * SAMPLE_RATE;
        minDelay = centerDelay - 0.1f;
        source = src;
        // The right delay line follows the left one in delayS.
        delayOffsetB = DS;
        // The sine LFO turns 5 times a second; the linear one moves the delays by as many ms a
        // sample.
        lfoStep = (float) (2 * Math.PI * 5 / SAMPLE_RATE);
        
        linearLfo = true;
        phase = 0;
    }

	@Override
	public AudioBuffer read() {
		AudioBuffer inBuffer = source.read();
		
		int samples = inBuffer.length;
		// The output array grows, with 100 spare entries, when a larger block arrives. This
		// replaces outputBuffer, so a previously returned buffer no longer receives output.
		if (samples > outputSamples.length) {
			outputSamples = new short[samples+100];
			outputBuffer = new AudioBuffer(outputSamples);
		}
		for (int i = 0; i < samples; i++) {
			// Scales a 16-bit sample to the range [-1, 1).
			float f = inBuffer.samples[i] / 32768.0f;

			// calculate sample read positions (this is, where to read the delayed
			// signal from for both channels).
			float lr = writePos - leftReadPos;
			float rr = writePos - rightReadPos;
			// wrap around DS
			if (lr < 0)
				lr += DS;
			if (rr < 0)
				rr += DS;

			// indexes for cubic interpolation
			int nlr = (int) lr;
			int nrr = (int) rr;
			int ln0 = nlr - 1;
			int rn0 = nrr - 1;
			int ln2 = nlr + 1;
			int rn2 = nrr + 1;
			int ln3 = nlr + 2;
			int rn3 = nrr + 2;
			// wrap them around DS
			if (ln0 < 0)
				ln0 = DS - 1;
			if (rn0 < 0)
				rn0 = DS - 1;
			if (ln2 >= DS)
				ln2 = 0;
			if (rn2 >= DS)
				rn2 = 0;
			if (ln3 >= DS)
				ln3 -= DS;
			if (rn3 >= DS)
				rn3 -= DS;

			// the four samples around each read position
			float ly0 = delayS[ln0 + delayOffsetA];
			float ry0 = delayS[rn0 + delayOffsetB];
			float ly1 = delayS[delayOffsetA + nlr];
			float ry1 = delayS[delayOffsetB + nrr];
			float ly2 = delayS[ln2 + delayOffsetA];
			float ry2 = delayS[rn2 + delayOffsetB];
			float ly3 = delayS[ln3 + delayOffsetA];
			float ry3 = delayS[rn3 + delayOffsetB];

			float lf = lr - nlr; // fractional part of the read position
			float rf = rr - nrr;
			// This is cubic interpolation between ly1 and ly2 at fraction lf, using ly0 and ly3 as
			// outer neighbours. With lf = 0 the result is exactly ly1.
			float y = lf * (0.5f * (ly2 - ly0)
					+ (((ly3 - ly0) * 0.5f + (ly1 - ly2) * 1.5f) * lf + (ly0 - 2.5f * ly1 + 2.0f * ly2 - 0.5f * ly3)) * lf)
					+ ly1;
			// write current sample for the next iteration (adding feedback)
			delayS[delayOffsetA + writePos] = feedback * y + f;
			// The right channel uses the same interpolation inline. Its result only feeds the
			// right delay line, scaled by feedback.
			delayS[delayOffsetB + writePos] = (rf * ((((ry3 - ry0) * 0.5f + 1.5f * (ry1 - ry2)) * rf
					+ (ry0 - 2.5f * ry1 + 2.0f * ry2 - 0.5f * ry3)) * rf + 0.5f * (ry2 - ry0)) + ry1) * feedback + f;

			// combine the current sample with the delayed sample
			float out = f * (1.0f - mix) + y * mix;

			++writePos;
			if (writePos >= DS)
				writePos = 0;
			
			// linear LFO if 'linearLfo' is set, sine LFO otherwise
			if (linearLfo) {

				// increase or decrease delay times depending on the value
				// of direction ("leftDir" for left channel, "rightDir" for right channel)
				if (leftDir != 0) {
					leftDelay += lfoStep;
				} else {
					leftDelay -= lfoStep;
				}
				if (rightDir != 0) {
					rightDelay += lfoStep;
				} else {
					rightDelay -= lfoStep;
				}

				// The delays turn around at centerDelay ± minDelay, where minDelay = centerDelay -
				// 0.1. With centerDelay 5 the turning points are 9.9 and 0.1.
				if (leftDelay >= centerDelay + minDelay) {
					leftDir = 0;
				}
				if (rightDelay >= centerDelay + minDelay) {
					rightDir = 0;
				}

				if (leftDelay <= centerDelay - minDelay) {
					leftDir = 1;
				}
				if (rightDelay <= centerDelay - minDelay) {
					rightDir = 1;
				}
			} else {
				leftDelay = centerDelay
						+ (centerDelay - 0.1f)
								* (float) Math.sin(phase);
				rightDelay = centerDelay
						+ (centerDelay - 0.1f)
								* (float) Math.sin(phase + depth);

				phase += lfoStep;
				// Resetting the phase after a full turn keeps it small, so float precision is not
				// lost.
				if (phase > (float) (Math.PI * 2)) {
					phase = 0;
				}
			}

			// convert delay times to sample positions
			leftReadPos = leftDelay / 1000.0f * SAMPLE_RATE;
			rightReadPos = rightDelay / 1000.0f * SAMPLE_RATE;

			// Values of out outside [-1, 1) are clipped to the 16-bit range before the cast.
			outputSamples[i] = (short) Math.max(-32768, Math.min(32767, (int) (out * 32768.0f)));
		}
		
		outputBuffer.length = samples;
		return outputBuffer;
	}

	@Override
	public int getLength() {
		return source.getLength();
	}

	@Override
	public void release() {
		source.release();
	}
}
