/*
 * Holds a sample array and how many samples are valid; length defaults to 0.
 */
package com.ixneren.common.android.audio;

public final class AudioBuffer {
	short[] samples;
	int length;
	
	public AudioBuffer(short[] samples) {
		this.samples = samples;
	}
	
	public AudioBuffer(short[] samples, int length) {
		this.samples = samples;
		this.length = length;
	}
}
