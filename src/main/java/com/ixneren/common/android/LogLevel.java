package com.ixneren.common.android;

/**
 * The level that heads each debug log entry.
 */
public enum LogLevel {
	LOG
}
