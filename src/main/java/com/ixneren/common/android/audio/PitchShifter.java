/*
 * Changes speed and pitch together by feeding the source through a LinearSpeedProcessor at ratio.
 * getLength divides by ratio, so ratio 2 turns 1000 ms into 500.
 */
package com.ixneren.common.android.audio;

public final class PitchShifter implements AudioSource {
	private AudioSource source;
	private SpeedProcessor processor;
	private float ratio;
	private short[] buffer = new short[4096];
	private AudioBuffer output = new AudioBuffer(buffer);
	
	public PitchShifter(AudioSource source, float ratio) {
		this.source = source;
		this.ratio = ratio;
		this.processor = new LinearSpeedProcessor();
		processor.setRate(ratio);
	}
	
	@Override
	public final AudioBuffer read() {
		// Pulls one source block only when fewer than 1024 processed samples wait, then asks for
		// up to the buffer's capacity. Once the source and the processor run dry, length is 0.
		if (this.processor.getOutput().getAvailable() < 1024) {
			AudioBuffer inBuf = source.read();
			
			int length = inBuf.length;
			if (length > buffer.length) {
				buffer = new short[length + 100];
				output = new AudioBuffer(buffer);
			}
			
			if (length > 0) {
				processor.process(inBuf.samples, length);
			}
		}
		int actualLen = processor.getOutput().read(output.samples, output.samples.length);
	
		output.length = actualLen;
		return output;
	}

	@Override
	public final int getLength() {
		int sourceLen = source.getLength();
		return (int) (sourceLen / ratio);
	}

	@Override
	public final void release() {
		source.release();
	}
}
