/*
 * Offers two static services. trimAndNormalize reads a raw 16-bit big-endian PCM file twice: first
 * to find its peak, then to write samples scaled toward a fixed peak while replacing long quiet
 * stretches with fades and zeros. getSampleRate probes the microphone once and caches the rate and
 * buffer size in static fields that getBufferSize and isConfigFound read.
 */
package com.ixneren.common.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixneren.common.android.DebugLog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class AudioConfig {

	// RIFF/WAVE chunk identifiers
	private static final byte[] RIFF_ID = {82, 73, 70, 70};
	private static final byte[] WAVE_ID = {87, 65, 86, 69};
	private static final byte[] FMT_ID = {102, 109, 116, 32};
	private static final byte[] DATA_ID = {100, 97, 116, 97};

	private static int sampleRate = 0;
	private static int bufferSize = 0;
	private static boolean configFound=false;
	
	/**
	 * Trims leading and trailing silence, and normalizes the PCM file. Also makes the leading and trailing silence shorter and smoother.
	 * @param input input file
	 * @param output output file
	 * @throws IOException
	 */
	public static void trimAndNormalize(File input, File output) throws IOException {
		FileInputStream inputStream = new FileInputStream(input);
		FileChannel inputFile = inputStream.getChannel();

		ByteBuffer bb = ByteBuffer.allocate(8192);

		int maxamp = 0;
		int c = 0;
		while(true) {
			((Buffer) bb).rewind();
			// The rewinds around the read make the channel fill the buffer from offset 0 and let
			// getShort start at its first sample.
			c = inputFile.read(bb);
			((Buffer) bb).rewind();

			if(c <= 0)
				break;

			int n = c / 2;
			for(int i = 0; i < n; i ++) {
				maxamp = Math.max(maxamp, Math.abs(bb.getShort()));
			}
		}

		float scale = 1.0f;
		// Gain lifts the peak to 28000, capped at 4. A peak of 14000 gives 2.0; one of 5000 would
		// give 5.6 but gets 4; an empty or all-zero file divides by zero to Infinity, which is
		// also capped. Scaled samples thus stay within 28000 in magnitude.
		if(maxamp < 28000) {
			scale = 28000 / (float)maxamp;
			if(scale > 4.0f)
				scale = 4.0f;
		}

		inputFile.position(0);

		DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(output)));

		// Samples under 1000 in magnitude are quiet. sampleBuf holds up to 500 quiet samples met
		// after sound. tail is a 100-slot ring of the latest samples of a quiet run, and tailCount
		// is that run's full length.
		short[] sampleBuf = new short[501];
		int count = 0;
		boolean leading = true;
		
		short[] tail = new short[100+1];
		int tailIndex = 0;
		int tailCount = 0;
		
			while(true) {
				((Buffer) bb).rewind();
				c = inputFile.read(bb);
				((Buffer) bb).rewind();
				
				if(c <= 0)
					break;
				
				int num = c/2;
				
				for(int i = 0; i < num; i ++) {
					short s = bb.getShort();
					
					if(leading) {
						if(Math.abs(s) < 1000) {
							tailCount ++;
							tail[tailIndex] = s;
							tailIndex = (tailIndex+1)%100;
							continue;
						} else {
							leading = false;
							for(int j=0;j<count;j++) {
								outputStream.writeShort((int)(sampleBuf[j]*scale));
							}
							count=0;
	
							if(tailCount > 0) {
								// The quiet run keeps its length. All but its last 100 samples
								// become zeros (none if the run is shorter), and the last 100 come
								// from the ring oldest first, unscaled and faded in by j/100.
								int shortenLeading = tailCount - 100;
								for(int j=0;j<shortenLeading;j++)
									outputStream.writeShort(0);
								
								int index = tailIndex;
								for(int j=0;j<100;j++) {
									outputStream.writeShort((int)(tail[index] *(j/100.0f)));
									index=(index+1)%100;
								}
								tailCount = 0;
							}
							
							outputStream.writeShort((int)(s*scale));
						}
					} else {
						if(Math.abs(s) < 1000) {
							// The 501st quiet sample in a row ends the sound. A 100-sample ramp of
							// that sample fading toward zero is written, the 500 buffered samples
							// are not, and a quiet run of 401 begins. So 600 quiet samples before
							// a loud one give 100 ramp, 400 zero and 100 fade-in samples.
							if(count == 500) {
								// inserts shorter silence, and reduces it amplitude
								leading = true;
								for(int j=0;j<100;j++) {
									outputStream.writeShort((int)((1-j/100.0f)*s));
								}
								
								int index=count-100;
								for(int j=0;j<100;j++) {
									tail[j]=sampleBuf[index+j];
								}
								tailCount = count-100 + 1;
								tail[0]=s;
								count = 0;
								tailIndex=1;
							} else {
								sampleBuf[count] = s;
								count ++;	
							}
						} else {
							// if there is still unflushed audio in the sample buffer, write it.
							if(count > 0) {
								for(int j=0;j<count;j++) {
									outputStream.writeShort((int)(sampleBuf[j]*scale));
								}
								count = 0;
							}
							outputStream.writeShort((int)(s*scale));
						}
					}
				}
			}
		// trailing silence
		for(int i=0;i<count;i++) {
			outputStream.writeShort((int)(sampleBuf[i]*scale));
		}
		for(int i=0;i<tailCount; i++) {
			outputStream.writeShort(0);
		}
		outputStream.close();
		inputFile.close();		
	}	
	
	public static int getSampleRate() {
		// Probes once: the fallback below also sets sampleRate, so it is nonzero after any call.
		if (sampleRate == 0) {
			int[] fsList = {
					11025,
					22050,
					44100,
					8000,
					16000,
			};

			// Look for a supported rate
			int fs = 0; //Hz
			int channels = AudioFormat.CHANNEL_IN_MONO;

			int size = 0;
			for (int i = 0; i < fsList.length; ++i) {
				fs = fsList[i]; 
				int minBufferSize= AudioRecord.getMinBufferSize(
						fs,
						channels,
						AudioFormat.ENCODING_PCM_16BIT);
				// The first rate in list order wins if its minimum size is valid and its
				// AudioRecord reaches STATE_INITIALIZED. Its buffer is 8 times that minimum, and
				// the test recorder is released at once.
				if (minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
					int recordBufferScale = 8;
					size = minBufferSize*recordBufferScale;
					AudioRecord ar = null;
					try {
						ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
								fs,
								channels,
								AudioFormat.ENCODING_PCM_16BIT,
								size);
					} catch (IllegalArgumentException e) {
						// EMPTY
					}

					if(ar != null) {
						if (ar.getState() == AudioRecord.STATE_INITIALIZED) {
							sampleRate=fs;
							bufferSize=size;
							configFound=true;
							ar.release();
							break;
						}
						ar.release();
					}
				}
			}

			
			// Without a match, 11025 Hz and a 22050 buffer stand and configFound stays false. The
			// deeper scan over rates, channel layouts and encodings with a 4-times buffer only
			// reports to DebugLog.
			if(sampleRate==0) {
				// no matches with fsList. Try a deeper scan.
				sampleRate = 11025;
				bufferSize = 22050;
				

				int channelConfigList[] = {
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.CHANNEL_IN_STEREO
				};
				int formatList[] = {
						AudioFormat.ENCODING_PCM_16BIT,
						AudioFormat.ENCODING_PCM_8BIT
				};

				DebugLog.log("R5 No sample rate matched");
				
				boolean found=false;
				int tries=0;
				for(int j=0;!found && j<fsList.length; j++) {
					for(int k=0;!found && k<channelConfigList.length; k++) {
						for(int l=0;!found && l<formatList.length; l++) {
							int rate = fsList[j];
							int channelConfig = channelConfigList[k];
							int format = formatList[l];
							int minsize = AudioRecord.getMinBufferSize(rate, channelConfig, format)*4;
							
							tries++;
							
							AudioRecord ar = null;
							try {
								ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
										rate, channelConfig, format, minsize);
							} catch (IllegalArgumentException e) {
								// unsupported combination
							}
							if(ar != null && ar.getState() == AudioRecord.STATE_INITIALIZED) {
								found=true;
								DebugLog.log("R5 Deeper scan matched "+rate + " / " + channelConfig+" / " + format + " buf "+minsize);
							} 
							if(ar != null) ar.release();
						}
					}
				}
				if(!found) {
					DebugLog.log("R5 Deeper scan did not match any combination. tests="+tries);

				}
			}

		}
		return sampleRate;
	}

	public static int getBufferSize() {
		if(sampleRate==0) {
			getSampleRate();
		}
		return bufferSize;
	}
	
	public static boolean isConfigFound() {
		return configFound;
	}
	
	private AudioConfig() {
	}
}
