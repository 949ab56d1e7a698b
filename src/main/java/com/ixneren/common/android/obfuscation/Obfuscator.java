package com.ixneren.common.android.obfuscation;

/**
 * An interface that obfuscates and deobfuscates data. An application could
 * implement it however it wants.
 * 
 * 
 */
public interface Obfuscator {
    /**
     * Obfuscates data.
     * 
     * @param original the data to obfuscate.
     * @return the obfuscated data.
     */
    String obfuscate(String original);

    /**
     * Deobfuscates data.
     * 
     * @param obfuscated the obfuscated data.
     * @return the original data.
     * @throws ValidationException Optional to throw if data is invalid.
     */
    String unobfuscate(String obfuscated) throws ValidationException;
}
