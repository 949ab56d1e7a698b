package com.ixneren.common.android.obfuscation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The obfuscator's round trip, and its rejection of data that it did not make. */
@RunWith(RobolectricTestRunner.class)
public class SecureObfuscatorTest {
    /**
     * This key has 20 bytes, as does the alternative key below, so the two keys differ only in
     * content.
     */
    private static final byte[] KEY = "01234567890123456789".getBytes();

    /**
     * Passes only when ValidationException is thrown; a normal return reaches fail, and any other
     * exception escapes and fails the test.
     */
    private static void assertRejected(Obfuscator obfuscator, String data) {
        try {
            obfuscator.unobfuscate(data);
            fail("accepted " + data);
        } catch (ValidationException expected) {
            // not made here
        }
    }

    @Test
    public void readsBackOnlyWhatItMadeWithTheSameKeyPackageAndDevice() throws Exception {
        SecureObfuscator obfuscator = new SecureObfuscator(KEY, "com.example", "device1");
        String hidden = obfuscator.obfuscate("true");
        assertNotEquals("true", hidden);
        assertEquals("true", obfuscator.unobfuscate(hidden));

        // Each of these three instances differs from the original in exactly one constructor
        // argument, so the output must depend on every one of them.
        assertRejected(new SecureObfuscator(KEY, "com.example", "device2"), hidden);
        assertRejected(new SecureObfuscator(KEY, "com.other", "device1"), hidden);
        assertRejected(new SecureObfuscator("abcdefghijabcdefghij".getBytes(), "com.example", "device1"), hidden);
        assertRejected(obfuscator, "true");
        assertRejected(obfuscator, "not base64 !");
        assertRejected(obfuscator, "");
    }
}
