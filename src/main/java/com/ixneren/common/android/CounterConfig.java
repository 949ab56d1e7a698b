package com.ixneren.common.android;

/**
 * The label and the three countdown frames (drawable ids) that a {@link RecordTimeCounter} shows.
 * frame0Id shows in the last second of the countdown, frame2Id in the first.
 */
public final class CounterConfig {
	final String label;
	final int frame0Id;
	final int frame1Id;
	final int frame2Id;

	public CounterConfig(String label, int frame0Id, int frame1Id, int frame2Id) {
		this.label = label;
		this.frame0Id = frame0Id;
		this.frame1Id = frame1Id;
		this.frame2Id = frame2Id;
	}
}
