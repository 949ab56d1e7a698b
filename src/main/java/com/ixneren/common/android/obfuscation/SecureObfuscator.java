package com.ixneren.common.android.obfuscation;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values with AES under a key made from the given key, the package name and the device
 * id, so that a value changed, or copied from another app or device, does not read back.
 */
public final class SecureObfuscator implements Obfuscator {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /** Starts every plain text that this obfuscator encrypts, so that other data is told apart. */
    private static final String HEADER = "ixneren.obfuscated|";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec iv;

    public SecureObfuscator(byte[] key, String packageName, String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key);
            digest.update((packageName + "|" + deviceId).getBytes("UTF-8"));
            byte[] hash = digest.digest();
            keySpec = new SecretKeySpec(hash, 0, 16, "AES");
            iv = new IvParameterSpec(hash, 16, 16);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String obfuscate(String original) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encrypted = cipher.doFinal((HEADER + original).getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String unobfuscate(String obfuscated) throws ValidationException {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            String result = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.NO_WRAP)), "UTF-8");
            if (!result.startsWith(HEADER)) {
                throw new ValidationException("Header not found");
            }
            return result.substring(HEADER.length());
        } catch (IllegalArgumentException | GeneralSecurityException | UnsupportedEncodingException e) {
            // Not Base64, not a whole cipher block, or a wrong padding: not made here.
            throw new ValidationException(e.getMessage());
        }
    }
}
