package com.ixneren.common.android.audio;

/**
 * Possible states of the AudioRecord.
 */
public enum RecorderState {
	/**
	 * Recorder is ready to be initialized.
	 */
	created,
	/**
	 * Recorder is initialized and ready to start recording.
	 */
	prepared,
	/**
	 * Recording is active now.
	 */
	recording,
	/**
	 * Recording has ended.
	 */
	stopped
}
