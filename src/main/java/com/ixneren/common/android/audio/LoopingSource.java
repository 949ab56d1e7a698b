/*
 * Plays the source once while caching a copy of each block, then replays the cache until loops
 * passes have played. With the default of 100, that is one live pass plus 99 replays. After the
 * last pass, or at once for an empty source, it returns EMPTY_BUFFER.
 */
package com.ixneren.common.android.audio;

import java.util.ArrayList;

public final class LoopingSource implements AudioSource {
	private AudioSource source;
	private ArrayList cache;
	// 0 while still reading from the source, then the number of passes played
	private int state;
	private int loops;
	private int replayIndex;

	public LoopingSource(AudioSource source) {
		this.state = 0;
		this.cache = new ArrayList();
		this.source = source;
		this.loops = 100;
	}

	@Override
	public final AudioBuffer read() {
		if (state == 0) {
			AudioBuffer buf = source.read();
			int length = buf.length;
			if (length > 0) {
				short[] b = new short[length];
				// Each block is copied because sources such as PcmFileSource refill the same array
				// on each read.
				System.arraycopy(buf.samples, 0, b, 0, length);
				AudioBuffer copy = new AudioBuffer(b, length);
				cache.add(copy);
				return buf;
			} else {
				state ++;
				if (cache.isEmpty() || loops == 1) {
					return EMPTY_BUFFER;
				} else {
					// Entry 0 is returned here, so the replay continues from index 1.
					replayIndex = 1;
					return (AudioBuffer) cache.get(0);
				}
			}
		} else if (cache.isEmpty() || state >= loops) {
			return EMPTY_BUFFER;
		} else {
			if (replayIndex >= cache.size()) {
				state ++;
				if (state >= loops) {
					return EMPTY_BUFFER;
				}
				replayIndex = 1;
				return (AudioBuffer) cache.get(0);
			}
			return (AudioBuffer) cache.get(replayIndex ++);
		}
	}

	@Override
	public final int getLength() {
		return source.getLength() * loops;
	}

	@Override
	public final void release() {
		source.release();
	}
}
