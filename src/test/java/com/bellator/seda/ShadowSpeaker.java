package com.bellator.seda;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * The speaker: takes the short writes that Robolectric's AudioTrack answers 0 to, at the pace of
 * 11025 samples a second, and keeps what a playing track played.
 */
@Implements(AudioTrack.class)
public class ShadowSpeaker extends ShadowAudioTrack {
    private static final ByteArrayOutputStream PLAYED = new ByteArrayOutputStream();

    @RealObject
    private AudioTrack track;

    /** The track that played last */
    static volatile AudioTrack last;

    /** A track that is not playing takes the samples but plays none of them. */
    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean isBlocking) {
        last = track;
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return size;
        }
        AppDriver.sleep(size * 1000L / 11025);
        synchronized (PLAYED) {
            for (int i = 0; i < size; i++) {
                PLAYED.write(data[offset + i] >> 8);
                PLAYED.write(data[offset + i]);
            }
        }
        return size;
    }

    /** Everything played since the last call */
    static short[] takePlayed() {
        synchronized (PLAYED) {
            byte[] bytes = PLAYED.toByteArray();
            PLAYED.reset();
            short[] samples = new short[bytes.length / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xff));
            }
            return samples;
        }
    }
}
