package com.ixneren.common.android.audio;

/**
 * This class allows time stretching of an audio signal, using the WSOLA algorithm.
 *
 * Typical use:
 * 1. create()
 * 2. setTempo(0.5f)
 * 3. process() the next block of input samples.
 * 4. repeat 3 until there aren't any newer samples.
 * 5. getOutput() holds the samples produced so far.
 */
public class TimeStretcher {
private boolean slowCpu;
private boolean autoWindow;
private boolean autoOverlap;
private int sampleRate;
private int channels;
private float tempo;
private float windowStep;
private float residual;
private int shift;
private int windowMs;
private int windowSize;
    private int overlapMs;
    private int overlapSamples;
    private int historyLength;
    private int frameMs;
    private int normalizer;
    private int inputNeeded;
    // lag offsets for the quick seek, scanned row by row; a 0 ends a row
    private static final short[][] lagTable = {
        {124, 186, 248, 310, 372, 434, 496, 558, 620, 682, 744, 806,
        868, 930, 992, 1054, 1116, 1178, 1240, 1302, 1364, 1426, 1488, 0},
        {-100, -75, -50, -25, 25, 50, 75, 100, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-20, -15, -10, -5, 5, 10, 15, 20, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-4, -3, -2, -1, 1, 2, 3, 4, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {121, 114, 97, 114, 98, 105, 108, 32, 104, 99, 117, 111,
        116, 100, 110, 117, 111, 115, 0, 0, 0, 0, 0, 0}
    };

/**
 * A non-positive rate keeps the previous rate. Every call still resets frameMs, windowMs and
 * overlapMs to fixed values and turns off the automatic window and overlap.
 */
public final void setSampleRate(final int rate)
{
    if (rate > 0) sampleRate = rate;

    // set default internal settings
    frameMs = 8;     // 8 ms
    windowMs = 40;   // 40 ms
    autoWindow = false;
    overlapMs = 15;  // 15 ms
    autoOverlap = false;


    // update adjustable internal settings
    updateWindows();
    // shift used to scale the correlation sums, derived from the frame length
    shift = (int)(Math.log10(frameMs * sampleRate / 1000.) / Math.log10(2.) + 0.5) - 1; 
    if (shift>9) shift=9; // 9 bits = 512
    if (shift<3) shift=3; // 3 bits = 8

    // update history
    final int old = historyLength;
    historyLength = (int) Math.pow(2., shift + 1);
    // The arrays are only reallocated when the history grows. A smaller history reuses the larger
    // arrays.
    if (historyLength > old) {
        inputHistory = new short[2 * historyLength];
        clearHistory();
        envelope = new short[2 * historyLength];
    }
    // The largest weight, (L-i)*i, is about L²/4. Dividing by (L²-1)/3 keeps the envelope within
    // 0.75 of the history sample, so the short cast cannot overflow.
    normalizer = (historyLength * historyLength - 1) / 3;

    // setup for current settings
    setTempo(tempo);
}

public static TimeStretcher create()
{
    return new TimeStretcher();
}

/**
 * historyLength starts at 0 so that setSampleRate allocates inputHistory and envelope. This must
 * happen before clearHistory runs.
 */
private TimeStretcher()
{
    slowCpu = false;
    autoWindow = true;
    autoOverlap = true;
    sampleRate = 0;
    channels = 1;
    tempo = 1;
    residual = 0;
    historyLength = 0;

    outputQueue = new SampleQueue(channels);
    inputQueue = new SampleQueue(channels);

    setSampleRate(44100);
    setTempo(1.0f);
    outputQueue.clear();
    inputQueue.clear();
    clearHistory();
}

private SampleQueue outputQueue;
private short[] inputHistory;
private SampleQueue inputQueue;
    private short[] envelope;

    private void clearHistory() { //clears inputHistory buffer
        for (int i = 0; i < 2*historyLength; ++i)
            inputHistory[i] = 0;
    }
    
    private void updateWindows() {
		// adjust sequence window
		if (autoWindow) {
			// The setSampleRate call in the constructor turns autoWindow and autoOverlap off.
			// After construction the fixed 40 ms window and 15 ms overlap apply unless these flags
			// change.
			float seq = -50.0f * tempo + 150.0f;
			if (seq < 50.0f) {
				seq = 50.0f;
			} else if (seq > 125.0f) {
				seq = 125.0f;
			}

			windowMs = (int)(seq + 0.5);
		}

		// update overlapMs
		if (autoOverlap) {
			float ovl = -6.6666665f * tempo + 28.333334f;
			if (ovl < 15.0f) {
				ovl = 15.0f;
			} else if (ovl > 25.0f) {
				ovl = 25.0f;
			}
			overlapMs = (int)(ovl + 0.5);
		}

		// update sample-based window sizes
		windowSize = sampleRate * windowMs / 1000;

        // Ensure the window can fit at least 2 * history
        final int twoHistories = 2 * historyLength;
        // The window must hold at least two histories, so the middle copy of windowSize - 2 *
        // historyLength samples is never negative. 40 ms at 44100 Hz gives 1764.
        if (windowSize < twoHistories) windowSize = twoHistories;

		// overlapSamples is the seek range for delta: 15 ms at 44100 Hz gives 661.
		overlapSamples = sampleRate * overlapMs / 1000;
    }

public final void setTempo(final float tempo) {
	this.tempo = tempo;
	updateWindows();

	// step per window and the input needed before a window can be processed
	windowStep = this.tempo * (windowSize - historyLength);

	// With the numbers above: max(1508 + 256, 1764) + 661 = 2425 samples are needed before a
	// window is processed.
	inputNeeded = Math.max((int) (windowStep + 0.5f) + historyLength, windowSize) +
	              overlapSamples;
}

/**
 * The weight (L-i)*i is zero at both ends and peaks in the middle. It shapes the saved history
 * into the envelope that candidates are matched against.
 */
private void computeWeights() {
	// compute the windowing coefficients for the overlap region and normalization
	for (int i = 0; i < historyLength; i++) {
		final int weight = (historyLength - i) * i;
		envelope[i] = (short)(inputHistory[i] * weight / normalizer);
	}
}


    /**
     * Normalizes only by the energy of the first array, which both seek paths pass as the
     * candidate, so a loud candidate does not win by its loudness. Each product is shifted right
     * by shift before summing.
     */
    private int correlate(final int candidateOffset, final short[] candidate, final int referenceOffset, final short[] reference) {
        long dot = 0;
        long norm = 0;

        for (int i = 1; i < historyLength; ++i) {
            dot  += (candidate[candidateOffset+i] * reference[referenceOffset+i]) >> shift;
            norm += (candidate[candidateOffset+i] * candidate[candidateOffset+i]) >> shift;
        }
        return (int) (dot* 32767 / Math.sqrt((norm == 0)?1:norm));
    }
    
    public final void process(final short[] samples, final int count) 
{
    // Store the input samples.
    inputQueue.write(samples, count);

    // process while a full window plus the seek range is available
    while (inputQueue.getAvailable() >= inputNeeded) {
        int delta;
		if (slowCpu) {
			// compute the windowing coefficients for the overlap region and normalization
			computeWeights();

            // quick seek: scan the lag table, each row refining around the best offset so far
            delta = lagTable[0][0];
            // Row 0 steps coarsely, then rows 1 to 3 refine around the best offset so far in steps
            // of 25, 5 and 1. Any offset at or past overlapSamples ends that row.
            int iStart = inputQueue.getReadOffset();
            // Float.MIN_VALUE is the smallest positive float, so a candidate must score above zero
            // to replace the initial delta.
            float bestCorr = Float.MIN_VALUE;
            int base = 0;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; lagTable[row][col] != 0; col++) {
                    int offset = lagTable[row][col] + base;
                    if (offset >= overlapSamples) {
                        break;
                    }
                    float corr = correlate(iStart + offset, inputQueue.getData(), 0, envelope);
                    // favour offsets near the middle of the seek range
                    float fromMiddle = (float) (offset * 2 - overlapSamples) / overlapSamples;
                    corr = (corr + 0.1f) * (1.0f - fromMiddle * (0.25f * fromMiddle));
                    if (corr > bestCorr) {
                        bestCorr = corr;
                        delta = offset;
                    }
                }
                base = delta;
            }
		} else {
            int iStart = inputQueue.getReadOffset();
			computeWeights();

            // full seek over every offset of the seek range
            delta = 0;
            float bestCorr = Float.MIN_VALUE;
            for (int offset = 0; offset < overlapSamples; offset++) {
                float corr = correlate(iStart + offset, inputQueue.getData(), 0, envelope);
                // favour offsets near the middle of the seek range
                float fromMiddle = (float) (offset * 2 - overlapSamples) / overlapSamples;
                corr = (corr + 0.1f) * (1.0f - fromMiddle * (0.25f * fromMiddle));
                if (corr > bestCorr) {
                    delta = offset;
                    bestCorr = corr;
                }
            }
		}

		// cross-fade the stored history into the start of the new window
		int j = outputQueue.reserve(historyLength);
		{
			final short input[] = inputQueue.getData();
			final int inputOffset = inputQueue.getReadOffset();

            final short output[] = outputQueue.getData();
            for (int i = 0; i < historyLength; i++) {
                // A linear cross-fade: the weight moves from the saved history (i = 0) to the new
                // data at offset delta.
                output[j + i] = (short)((inputHistory[i] * (historyLength - i) + input[inputOffset + delta + i] * i) / historyLength);
            }
        }
        outputQueue.advance(historyLength);
        int twoHistories = 2 * historyLength;

        // The condition reduces to delta + windowSize samples available.
        if (inputQueue.getAvailable() >= delta + (windowSize - twoHistories) + twoHistories) {
           // copy the samples between the overlaps
           outputQueue.writeAt(inputQueue.getReadOffset() + channels * (historyLength + delta), inputQueue.getData(), windowSize - twoHistories);

           assert delta + (windowSize - twoHistories) + twoHistories <= inputQueue.getAvailable();

           // save the overlap at the end of the window into the history
           System.arraycopy(inputQueue.getData(),
                   (delta + (windowSize - twoHistories) + historyLength) * channels + inputQueue.getReadOffset(),
                   inputHistory, 0, channels * historyLength);

           // advance the input by the tempo-scaled step, carrying the fraction
           residual += windowStep;
           int skip = (int) residual;
           residual -= skip;
           inputQueue.consume(skip);
        }
   }
}

/**
 * Results accumulate in outputQueue. Incoming samples are queued in inputQueue by process.
 */
public final SampleQueue getOutput() {
	return outputQueue;
}


}
