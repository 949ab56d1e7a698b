package com.ixneren.common.android.audio;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Allows to read PCM encoded .wav files.
 */
public final class PcmAudioSource implements AudioSource {
	private InputStream mInputStream;
	private byte[] mReadBuffer = new byte[8192];
	private short[] mSamplesBuffer = new short[8192 / 2];
	private int mLength;
	private int mSampleRate = 11250;
	private AudioBuffer buffer = new AudioBuffer(mSamplesBuffer);
	
	/**
	 * It will be streaming the file from the specified location.
	 * 
	 * @param fileDir the directory where the file is
	 * @param fileName the name of the file
	 */
	public PcmAudioSource(File fileDir, String fileName) {
		try {
			// The WAV header read here is 44 bytes, which leaves the stream positioned at the
			// first sample.
			byte[] headerBuffer = new byte[44];
			File file = new File(fileDir.getAbsolutePath() + "/" + fileName);
			mInputStream = new BufferedInputStream(new FileInputStream(file));
			mInputStream.read(headerBuffer);
			
			// Header bytes 24 to 27 hold the sample rate as a little-endian 32-bit int. Masking
			// each byte with 0xff stops sign extension.
			mSampleRate = 
				((headerBuffer[24] & 0xff)) |
				((headerBuffer[25] & 0xff) << 8) |
				((headerBuffer[26] & 0xff) << 16) |
				((headerBuffer[27] & 0xff) << 24);
			
			// A zero or negative rate falls back to 11250, so the length division below never
			// divides by zero.
			if (mSampleRate<=0) {
				mSampleRate = 11250;
			}
			
			// length in milliseconds of the 16 bit samples after the header
			mLength = (int) ((file.length() - 44) * 1000 / 2 / mSampleRate);
			// A file shorter than the header would otherwise give a negative length.
			if (mLength < 0) {
				mLength = 0;
			}
		} catch (IOException ex) {
			Log.e("acme.PcmAudioSource", "I/O exception ", ex);
		}
	}

	@Override
	public AudioBuffer read() {
		// The same AudioBuffer is returned on every call, so callers must use it before reading
		// again. A count of 0 means end of stream or a read error.
		buffer.length = 0;
		if (mInputStream == null) {
			return buffer;
		}
		if (mInputStream != null) {
			try {
				int byteCount = mInputStream.read(mReadBuffer);
				if (byteCount <= 0) {
					// end of stream
					return buffer;
				}

				int si = 0;
				for (int i = 0; i < byteCount; i += 2) {
					// Each byte pair is one little-endian 16-bit sample, so 8192 bytes fill the
					// 4096-entry sample buffer exactly.
					short sample = (short) ((mReadBuffer[i] & 0xff) | ((mReadBuffer[i + 1] & 0xff) << 8));
					mSamplesBuffer[si++] = sample;
				}
				buffer.length = si;
			} catch (IOException ex) {
				Log.e("acme.PcmAudioSource", "Read error", ex);
			}
		}
		return buffer;
	}

	@Override
	public int getLength() {
		return mLength;
	}

	@Override
	public void release() {
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (IOException ex) {
				Log.e("acme.PcmAudioSource", "Close error", ex);
			}
			mInputStream = null;
		}
	}
	
	public int getSampleRate() {
		return mSampleRate;
	}

}
