/*
 * Streams a raw 16-bit PCM file as blocks of up to 4096 samples, building each sample from a byte
 * pair high byte first, the order DataOutputStream.writeShort produces. A missing file leaves
 * input null, so every read returns an empty block and the length is 0.
 */
package com.ixneren.common.android.audio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class PcmFileSource implements AudioSource {
	private InputStream input;
	private byte[] bytes = new byte[8192];
	private short[] samples = new short[4096];
	private AudioBuffer output = new AudioBuffer(samples);
	private int lengthMs;
	
	public PcmFileSource(File file) {
		try {
			input = new FileInputStream(file);
			// Milliseconds from the byte count, computed in long. If SAMPLE_RATE were 22050, a
			// 44100-byte file would give 1000.
			lengthMs = (int) (file.length() * 1000 / 2 /* bytes per sample */ / SAMPLE_RATE);
		} catch (FileNotFoundException e) {
			Log.e("ixneren.PcmAudioSource", "File not found " + e);
		}
	}

	@Override
	public final AudioBuffer read() {
		// The one output object is reused; length 0 marks end of file, a read error or no file.
		output.length = 0;
		
		if (input == null) {
			return output;
		} else {
			try {
				int readCount = input.read(bytes);
				if (readCount <= 0) {
					return output;
				} else {
					int j = 0;
					for (int i = 0; i < readCount; i += 2) {
						// TODO: endianness of file and ARM may differ?
						samples[j] = (short) ((bytes[i]&0xFF)<<8 | (bytes[i+1]&0xFF));
						j ++;
					}
					
					output.length = j;
					return output;
				}
			} catch (IOException e) {
				Log.e("ixneren.PcmAudioSource", "Read error", e);
				return output;
			}
		}
	}

	@Override
	public final int getLength() {
		return lengthMs;
	}

	@Override
	public final void release() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				Log.e("ixneren.PcmAudioSource", "Close error", e);
			}
		}
	}
}
