package com.ixneren.common.android.obfuscation;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * A factory for an {@link ObfuscatedPreferences}.
 *
 */
public final class ObfuscatedPreferenceFactory {
    private static byte[] key = new byte[20];
    private static Obfuscator obfuscator;

    static {
        // Only the first 20 bytes of this text are used as the key.
        System.arraycopy("(C) Copyright 2011 by Example Corp".getBytes(), 0, key, 0, 20);
    }

    /**
     * Creates a preference manager that obfuscates data.
     */
    public static ObfuscatedPreferences getObfuscatedPreferences(Context context) {
        // Built once and cached, so later calls reuse it whatever context they pass.
        if (obfuscator == null) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            obfuscator = new SecureObfuscator(key, context.getPackageName(), deviceId);
        }

        return new ObfuscatedPreferences(PreferenceManager.getDefaultSharedPreferences(context), obfuscator);
    }
}
