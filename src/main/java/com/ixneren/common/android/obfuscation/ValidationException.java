package com.ixneren.common.android.obfuscation;

/**
 * Thrown when obfuscated data cannot be validated.
 *
 */
public final class ValidationException extends Exception {

    public ValidationException() {
        super();
    }

    public ValidationException(String s) {
        super(s);
    }
}
