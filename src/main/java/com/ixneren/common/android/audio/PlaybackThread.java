package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Thread which does the playback.
 */
final class PlaybackThread extends Thread {
	private AudioSourceHolder source;
	private volatile boolean stopRequested = false;
	private AudioTrack track = null;
	
	/**
	 * @param src the source which will be played
	 */
	public PlaybackThread (AudioSourceHolder src) {
		super();
		source = src;
	}
	
	/**
	 * Signals to the playback thread to stop.
	 * Note: will return immediately. If you want to give chance to the
	 * playback thread to properly stop, put a delay after that call.
	 */
	final void stopPlayback() {
		// Both loops in run exit once it is set.
		this.stopRequested = true;
		// track is null until run has created it, so calling this before the thread starts only
		// sets the flag.
		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
			try {
				track.pause();
				track.stop();
			} catch (IllegalStateException ex) {
				// do nothing, this happens sometimes when the
				// device is busy.
			}
		}
	}
	
	@Override
	public final void run() {
		track = new AudioTrack(AudioManager.STREAM_MUSIC,
				AudioConfig.getSampleRate(),
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioConfig.getBufferSize(),
				AudioTrack.MODE_STREAM);
		
		if (track.getState() != AudioTrack.STATE_INITIALIZED) {
			track.release();
			return;
		}
		
		track.play();
		while (!stopRequested) {
			AudioBuffer buffer = null;
			int sampleCount = 0;
			if (source.source != null) {
				buffer = source.source.read();
				if (buffer != null) {
					sampleCount = buffer.length;
				}
			}
			if (sampleCount > 0) {
				int offset = 0;
				short[] samples = buffer.samples;
				while (sampleCount > 0 && !stopRequested) {
					// write may take fewer samples than requested. The offset advances until the
					// block is written or a stop is seen.
					int written = track.write(samples, offset, sampleCount);
					offset += written;
					sampleCount -= written;
				}
			} else {
				// A missing source, a null buffer or an empty buffer ends playback.
				stopRequested = true;
			}
		}
		track.stop();
		track.release();
	}
}
