package com.ixneren.common.android.audio;

/**
 * Generic sample queue structure, based on a pointer to a large buffer.
 */
public final class SampleQueue {
	private short[] data;
	private int capacity = 0;
	// number of valid samples
	private int available = 0;
	// number of consumed samples
	private int head = 0;
	// number of channels
	private int channels;
	
	public SampleQueue(int channels) {
		this.channels = channels;
		ensureCapacity(32);
	}
	
	/**
	 * The returned array is replaced whenever capacity grows, so fetch it again after each
	 * reserve, write or advance.
	 */
	public short[] getData() {
		return data;
	}
	
	/**
	 * Writes samples into the free region.
	 */
	public void write(short[] windowData, int sampleCount) {
		int pos = reserve(sampleCount);
		System.arraycopy(windowData, 0, data, pos, channels * sampleCount);
		available += sampleCount;
	}

	/**
	 * Writes samples into the free region.
	 * @param srcPos the offset in the source data
	 */
	public void writeAt(int srcPos, short[] windowData, int sampleCount) {
		int pos = reserve(sampleCount);
		System.arraycopy(windowData, srcPos, data, pos, channels * sampleCount);
		available += sampleCount;
	}

	/**
	 * Advances the free region to the right.
	 */
	public void advance(int sampleCount) {
		// Commits samples that were written directly into the region returned by reserve.
		ensureCapacity(available + sampleCount);
		available += sampleCount;
	}

	/**
	 * Makes sure the specified data will fit in the free region.
	 * @return the offset of the free region
	 */
	public int reserve(int sampleCount) {
		ensureCapacity(available + sampleCount);
		// Counts are in frames and offsets in array entries (frames × channels). The offset is
		// valid only until the next call that may compact or grow.
		return available * channels;
	}
	
	/**
	 * @return the offset for read position
	 */
	public int getReadOffset() {
		return head * channels;
	}
	
	private void ensureCapacity(int requestedNeed) {
		// make sure we have capacity
		if (requestedNeed > capacity / (channels * 2)) {
			// capacity is in bytes, rounded up to a multiple of 4096; + binds tighter than &. One
			// channel needing 32 frames: 4095 + 64 = 4159 & ~4095 = 4096 bytes, or 2048 shorts.
			capacity = 4095 + channels * requestedNeed * 2 & ~4095;
			// allocate more memory (rounded to 4k)
			short[] dataArr = new short[capacity / 2];
			if (available > 0)
				System.arraycopy(data, getReadOffset(), dataArr, 0, available * channels);
			data = dataArr;
			head = 0;
		} else if (data != null && head > 0) {
			// move the valid samples to the start of the buffer
			System.arraycopy(data, getReadOffset(), data, 0, channels * available);
			head = 0;
		}
	}
	
	public int getAvailable() {
		return available;
	}
	
	public int read(short[] dest, int requestedSize) {
		int countOut = requestedSize;
		if (countOut > available) {
			countOut = available;
		}
		System.arraycopy(data, getReadOffset(), dest, 0, channels * countOut);
		return consume(countOut);	
	}

	/**
	 * Signals we consumed a number of samples.
	 */
	final int consume(int requestedNeed) {
		int countOut = requestedNeed;
		// Requests above available are clamped, and the count actually taken is returned.
		if (countOut >= available) {
			countOut = available;
			available = 0;
		} else {
			available -= countOut;
			head += countOut;
		}
		return countOut;
	}
	
	/**
	 * Clears the buffer.
	 */
	public void clear() {
		// The allocated array is kept for reuse.
		available = 0;
		head = 0;
	}
}
