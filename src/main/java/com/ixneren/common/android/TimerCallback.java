package com.ixneren.common.android;

/**
 * What a {@link RecordTimeCounter} tells its listener while it counts.
 */
public interface TimerCallback {
	/** The countdown has ended and the recording time starts. */
	void onCountdownFinished();

	/** The recording has reached its longest allowed time. */
	void onTimeLimitReached();

	/** @return the current audio level, 0 to 32767, for the level bars */
	int getAudioLevel();
}
