/*
 * Fans one source out to outputCount SplitterOutputs, each with its own queue of pending shared
 * blocks. pool keeps blocks for reuse, and releasedCount lets the last released output release the
 * source.
 */
package com.ixneren.common.android.audio;

import java.util.ArrayList;

public final class SourceSplitter {
	AudioSource source;
	ArrayList[] queues;
	SplitterOutput[] outputs;
	int releasedCount = 0;
	
	ArrayList pool = new ArrayList();
	
	public SourceSplitter(AudioSource source, int outputCount) {
		this.source = source;
		queues = new ArrayList[outputCount];
		outputs = new SplitterOutput[outputCount];
		for (int i = 0; i < outputCount; i ++) {
			queues[i] = new ArrayList();
			outputs[i] = new SplitterOutput(this, i);
		}
	}
	
	public final AudioSource getOutput(int id) {
		return outputs[id];
	}
}
