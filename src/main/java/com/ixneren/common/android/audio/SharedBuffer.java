package com.ixneren.common.android.audio;

final class SharedBuffer {
	AudioBuffer buffer;
	int refs;
	
	/**
	 * Starts with at least 4096 samples. refs counts the outputs that have yet to read past the buffer.
	 */
	public SharedBuffer(int sampleSize) {
		short[] b = new short[Math.max(4096, sampleSize)];
		buffer = new AudioBuffer(b);
	}
}
