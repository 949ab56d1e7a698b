/*
 * Records 16-bit mono microphone audio on its own thread and writes each sample with writeShort to
 * the session's output once startWriting is called. run fills a ring of 256 blocks of 160 samples
 * until stopRecording sets the volatile flag. Its finally block then stops and releases the
 * recorder and closes session.output. Other threads may call takePeak to read and reset the
 * largest sample seen.
 */
package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixneren.common.android.DebugLog;

import java.io.IOException;

/**
 * Do the actual recording.
 */
final class RecordingThread extends Thread {
	private PcmAudioRecorder session;
	private volatile boolean stopRequested = false;
	private volatile boolean writing = false;

	private volatile int peak = 0;
	private int samplesWritten = 0;
	
	private AudioRecord recorder;
	public RecordingThread(PcmAudioRecorder p) {
		super();
		session = p;
	}

	@Override
	public final void run() {
		final short[][] bufferArray = new short[256][160];
	
		try {
			
			int bufferSize = AudioRecord.getMinBufferSize(
					AudioConfig.getSampleRate(),
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			recorder = new AudioRecord(
			MediaRecorder.AudioSource.MIC,
			AudioConfig.getSampleRate(),	
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT,
			bufferSize*6);
			int bufferCounter = 0;
			
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.startRecording();
			} else {
				DebugLog.log("R3 Uninitialized recorder "+AudioConfig.getSampleRate());
				// Skipping the loop this way still lets the finally block release the recorder and
				// close the output.
				stopRequested = true;
			}
			
			while (!stopRequested) {
				short[] recordingBuffer;
				recordingBuffer = bufferArray[bufferCounter % bufferArray.length];
							
				// Only the returned count, not the block length, bounds what writeSamples copies.
				int sampleCount = recorder.read(recordingBuffer, 0, recordingBuffer.length);
				writeSamples(recordingBuffer, sampleCount);
				
				bufferCounter++;
			}
		} finally {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (IllegalStateException ex) {
					// do nothing
				}
				try {
					recorder.release();
				} catch (IllegalStateException ex) {
					// do nothing
				}
			}
			if (session.output != null) {
				try {
					session.output.close();
				} catch (IOException ex) {
					Log.e("acme.PcmAudioRecorder", "Error closing output stream", ex);
				}
			}
		}
	}

	public final void stopRecording()
	{
		// Clearing writing first makes writeSamples drop any block read after the stop request.
		writing = false;
		stopRequested = true;

	}

	public final void startWriting()
	{
		writing = true; 
	}
	
	public final int takePeak() {
		int p = peak;
		peak = 0;
		return p;
	}
	private void writeSamples(short[] buf, int samples) {
		if (!writing) {
			return;
		}
		try {
			for (int i = 0; i < samples; i++) {
				short s = buf[i];
				session.output.writeShort(s);
				// Only positive values raise peak: a block of -30000 and 100 gives a peak of 100.
				if (s > peak) {
					peak = s;
				}
			}
		} catch (IOException ex) {
			Log.e("acme.PcmAudioRecorder", "IO Exception while writing "+ex, null);
			DebugLog.log("PcmAudioRecorder write error "+ex);
			writing = false;
		}
		
		samplesWritten += samples;
		// Once the limit is reached, writing stays off until startWriting is called again.
		if (samplesWritten >= PcmAudioRecorder.BUFFER_SIZE) {
			Log.w("acme.PcmAudioRecorder",
					"Recording size too large. Stopped saving data");
			writing = false;
		}
	}
}
