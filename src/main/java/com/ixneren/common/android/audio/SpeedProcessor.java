package com.ixneren.common.android.audio;

/**
 * Speed processor. Used to adjust the speed of an audio signal.
 */
public abstract class SpeedProcessor {
	private float rate;
	private Overlapper overlapper;
	private SampleQueue inputQueue;
	private SampleQueue scratchQueue;
	private SampleQueue outputQueue;
	private int channels = 1;
	private boolean useOverlap = true; // filter with the overlapper
	
	SpeedProcessor () {
		overlapper = new Overlapper();
		inputQueue = new SampleQueue(channels);
		scratchQueue = new SampleQueue(channels);
		outputQueue = new SampleQueue(channels);
		rate = 0.0f;
	}

	/**
	 * Sets the speed rate. 
	 * 
	 * @param rate the speed rate.
	 */
	public void setRate(float rate) {
		// Must be called before process, since process divides by rate.
		this.rate = rate;
		// Always at most 0.5: rate 2 gives 0.25, and rate 0.5 also gives 0.25.
		float cutoff = (rate > 1.0f)? 0.5f / rate : 0.5f * rate;
		overlapper.setCutoff(cutoff);
	}
	
	/**
	 * Writes in the process the specified input samples.
	 * @param samples the input samples
	 * @param sampleCount the number of samples to be processed.
	 */
	public final void process(short[] samples, int sampleCount) {
		// Empty input is ignored.
		if (sampleCount == 0)
			return;
		int count;
		if (!useOverlap) {
			// Reserves the expected output plus one: 100 samples at rate 0.5 reserve 201.
			count = (int)(sampleCount / rate + 1);
			int pos = outputQueue.reserve(count);
			count = resample(pos, outputQueue.getData(),
					0, // current data always zero offset
					samples, sampleCount);
			outputQueue.advance(count);
		} else {
			// Below rate 1 the input is resampled before overlapping. Otherwise it is overlapped
			// first and resampled afterwards.
			if (rate < 1.0f) {
				// slowing down: resample into the input queue first,
				// reserving a few extra samples
				count = (int)(sampleCount / rate + 16.0f);
				// reserve must come before getData because it may reallocate the array.
				int pos = inputQueue.reserve(count);
				count = resample(pos, inputQueue.getData(),
						0, // current data always zero offset
						samples, sampleCount);
				inputQueue.advance(count);
				// overlap into the output queue
				count = inputQueue.getAvailable();
				pos = outputQueue.reserve(count);
				count = overlapper.filter(
						pos, outputQueue.getData(),
						inputQueue.getReadOffset(), inputQueue.getData(),
						count);
				outputQueue.advance(count);
				// The overlapper reports how many samples it produced, and that many are removed
				// from the input queue.
				inputQueue.consume(count);
			} else {
				// speeding up: overlap first into the scratch queue, then resample
				inputQueue.write(samples, sampleCount);
				count = inputQueue.getAvailable();
				int pos = scratchQueue.reserve(count);
				count = overlapper.filter(
						pos, scratchQueue.getData(),
						inputQueue.getReadOffset(), inputQueue.getData(),
						count);
				// A zero count leaves the samples in inputQueue until later input completes a
				// block.
				if (count != 0) {
					inputQueue.consume(count);
					// The output size is based on sampleCount, not on the overlapped count.
					int out = (int)(sampleCount / rate + 16.0f);
					pos = outputQueue.reserve(out);
					// and now resample
					out = resample(pos, outputQueue.getData(),
							scratchQueue.getReadOffset(), scratchQueue.getData(),
							count);
					outputQueue.advance(out);
				}
				// else wait for more input
			}
		}
	}
	
	/**
	 * @return the output queue. There are samples which have been (processed) and are ready to be availed.
	 */
	public final SampleQueue getOutput() {
		return outputQueue;
	}
		
	/**
	 * Delegates to {@link #resampleMono}.
	 */
	private int resample(int destOffset, short[] destData, int srcOffset,
			short[] srcData, int count) {
		return resampleMono(destOffset, destData, srcOffset, srcData, count);
	}
	

	/**
	 * Processes count samples from srcData at srcPos into destData at destPos.
	 * 
	 * @return the number of samples produced
	 */
	abstract int resampleMono(int destPos, short[] destData, int srcPos, short[] srcData, int count);
}
