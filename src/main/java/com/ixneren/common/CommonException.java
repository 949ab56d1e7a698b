/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.ixneren.common;

public final class CommonException extends Exception {
	public CommonException() {
		super();
	}
	public CommonException(String message) {
		super(message);
	}
}
