package com.ixneren.common.android.audio;

import java.util.ArrayList;

final class SplitterOutput implements AudioSource {
	private boolean released;
	private SourceSplitter splitter;
	private int index;
	/** The block that this output handed out last, which its reader may still be using */
	private SharedBuffer current;
	
	SplitterOutput(SourceSplitter splitter, int index) {
		this.splitter = splitter;
		released = false;
		this.index = index;
	}
	
	@Override
	public final AudioBuffer read() {
		ArrayList queue = splitter.queues[index];
		// This output's reader is done with the block it had, so that block counts as read.
		if (current != null) {
			current.refs --;
		}
		// Only a reader with an empty queue pulls from the source. The block is then pushed onto
		// the queue of every output not released, and this reader's own.
		if (queue.isEmpty()) {
			AudioBuffer buf = splitter.source.read();
			int length = buf.length;
			SharedBuffer out = null;

			// Reuses a pooled buffer that every output has read past (refs at or below 0) before
			// allocating a new one.
			for (int i = 0; i < splitter.pool.size(); i ++) {
				if (((SharedBuffer) splitter.pool.get(i)).refs <= 0) {
					out = (SharedBuffer) splitter.pool.get(i);
					break;
				}
			}

			if (out == null) {
				out = new SharedBuffer(length);
				splitter.pool.add(out);
			} else if(out.buffer.samples.length < length) {
				// Grows the array with 100 spare samples so slightly longer blocks fit.
				out.buffer = new AudioBuffer(new short[length+100]);
			}
				
			if (length > 0) {
				System.arraycopy(buf.samples, 0, out.buffer.samples, 0, length);
			}
			out.buffer.length = length;
			// Every output that gets this block must read past it before the buffer returns to the
			// pool: this reader, and each output not released.
			out.refs = 0;
			for (int i = 0; i < splitter.outputs.length; i ++) {
				if (i == index || !splitter.outputs[i].released) {
					splitter.queues[i].add(out);
					out.refs ++;
				}
			}
		}
		current = (SharedBuffer) queue.remove(0);
		return current.buffer;
	}

	@Override
	public final int getLength() {
		return splitter.source.getLength();
	}

	@Override
	public final void release() {
		if (!released) {
			released = true;
			splitter.releasedCount ++;
			// Its queued blocks, and the one it handed out last, no longer wait for it.
			ArrayList queue = splitter.queues[index];
			for (int i = 0; i < queue.size(); i ++) {
				((SharedBuffer) queue.get(i)).refs --;
			}
			queue.clear();
			if (current != null) {
				current.refs --;
				current = null;
			}
			// The shared source is released only when the last output is released. Repeated calls
			// on one output count once.
			if (splitter.releasedCount == splitter.outputs.length) {
				splitter.source.release();
			}
		}
	}
}
