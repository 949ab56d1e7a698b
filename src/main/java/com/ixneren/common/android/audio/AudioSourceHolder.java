/*
 * Plays one AudioSource on a PlaybackThread. start spawns a new thread on each call, and stop
 * halts and drops it. release also releases the source, after which start does nothing.
 */
package com.ixneren.common.android.audio;

public final class AudioSourceHolder  {
	AudioSource source;
	private PlaybackThread playback = null;
	
	public AudioSourceHolder(AudioSource source) {
		this.source = source;
	}
	
	public final void start() {
		if (source != null) {
			playback = new PlaybackThread(this);
			playback.start();
		}
	}
	
	public final void stop() {
		if (playback != null) {
			playback.stopPlayback();
			playback = null;
		}
	}
	
	public final void release() {
		stop();
		if (source != null) {
			source.release();
			source = null;
		}
	}
}
