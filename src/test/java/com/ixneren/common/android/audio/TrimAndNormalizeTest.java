/*
 * Checks AudioConfig.trimAndNormalize end to end by writing 16-bit samples to a temporary file,
 * running the conversion into a second temporary file, and reading the result back as shorts. One
 * test checks the gain, and the other checks how quiet samples before the first loud one are
 * handled.
 */
package com.ixneren.common.android.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The rules of AudioConfig.trimAndNormalize: the gain, and the leading silence. */
public class TrimAndNormalizeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private short[] run(short[] input) throws IOException {
        File in = folder.newFile();
        File out = folder.newFile();
        try (DataOutputStream data = new DataOutputStream(new FileOutputStream(in))) {
            for (short s : input) {
                data.writeShort(s);
            }
        }
        AudioConfig.trimAndNormalize(in, out);
        // Each sample takes two bytes, so the output length halved is the sample count; an odd
        // trailing byte would be ignored.
        short[] result = new short[(int) (out.length() / 2)];
        try (DataInputStream data = new DataInputStream(new FileInputStream(out))) {
            for (int i = 0; i < result.length; i++) {
                result[i] = data.readShort();
            }
        }
        return result;
    }

    @Test
    public void gainBringsThePeakTo28000AtMostFourfold() throws IOException {
        // A peak of 14000 doubles to 28000. A peak of 5000 would need a gain of 5.6, so the 4x cap
        // gives 20000. A peak of 30000, already above 28000, comes back unchanged.
        assertArrayEquals(new short[] {28000, -14000}, run(new short[] {14000, -7000}));
        assertArrayEquals(new short[] {20000, -8000}, run(new short[] {5000, -2000}));
        assertArrayEquals(new short[] {30000, 1500}, run(new short[] {30000, 1500}));
    }

    @Test
    public void leadingQuietIsSilencedButForAFadeIn() throws IOException {
        short[] input = new short[351];
        for (int i = 0; i < 350; i++) {
            input[i] = 500;
        }
        // The single loud sample sets the peak, so the gain is 2.
        input[350] = 14000;
        short[] out = run(input);
        assertEquals(351, out.length);
        for (int i = 0; i < 250; i++) {
            assertEquals(0, out[i]);
        }
        for (int j = 0; j < 100; j++) {
            // The 100 samples before the loud one ramp the unscaled 500 up from zero; at j = 50,
            // for example, the expected value is 250.
            assertEquals((short) (int) (500 * (j / 100.0f)), out[250 + j]);
        }
        // Only the loud sample shows the gain, 14000 × 2.
        assertEquals(28000, out[350]);
    }
}
