package com.ixneren.common.android.obfuscation;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * An wrapper around {@link android.content.SharedPreferences} that obfuscates
 * values on write, and deobfuscates them on read.
 * 
 * 
 */
public final class ObfuscatedPreferences {
    private final Obfuscator obfuscator;
    private final SharedPreferences preferences;
    /**
     * Created lazily by putTrue() and cleared by commit(). Writes stay pending until commit().
     */
    private SharedPreferences.Editor editor;

    /**
     * Constructs a new instance of an ObfuscatedPreferences.
     * 
     * @param preferences An existing SharedPreferences.
     * @param obfuscator The obfuscator to use when reading/writing preferences.
     */
    public ObfuscatedPreferences(final SharedPreferences preferences, final Obfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
        this.editor = null;
    }

    /**
     * Gets a String value from preferences. Same semantics as
     * {@link android.content.SharedPreferences#getString(String, String)}
     * except result is deobfuscated.
     * 
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue. Throws
     *         ClassCastException if there is a preference with this name that
     *         is not a String.
     */
    public String getString(String key, String defValue) {
        String v = preferences.getString(key, null);
        if (v != null) {
            try {
                v = obfuscator.unobfuscate(v);
            } catch (ValidationException e) {
                // Only the key is logged, never the stored value.
                Log.w("_VC_PreferenceObfuscator", "Validation error while reading preference: " + key);
                // Unable to unobfuscate, data corrupt or tampered
                // with.
                v = defValue;
            }
        } else {
            v = defValue;
        }
        return v;
    }

    /**
     * Sets a {@code true} String value to preferences.
     * 
     * Unlike {@link android.content.SharedPreferences.Editor#putString}, this does not accept any
     * String value; the stored flag is always {@code true}.
     * 
     * @param key The name of the preference to modify.
     */
    public void putTrue(String key) {
        String value = String.valueOf(true);
        if (editor == null) {
            editor = preferences.edit();
        }

        String o = obfuscator.obfuscate(value);
        // Not persisted until commit() is called.
        editor.putString(key, o);
    }

    /**
     * Commit your preferences changes back from this Editor to the
     * {@link android.content.SharedPreferences} object it is editing. This
     * atomically performs the requested modifications, replacing whatever is
     * currently in the SharedPreferences.
     */
    public void commit() {
        // Does nothing when no write is pending.
        if (editor != null) {
            // The editor is reset afterward, so the next putTrue() opens a new edit.
            editor.commit();
            editor = null;
        }
    }
}
