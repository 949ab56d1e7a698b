/*
 * Null-safe emptiness check in which null and the zero-length string both count as empty.
 */
package com.ixneren.common;

public final class StringUtils {
	
	public static boolean isEmpty(String s) {
		return (s == null)? true : s.equals("");
	}
}
