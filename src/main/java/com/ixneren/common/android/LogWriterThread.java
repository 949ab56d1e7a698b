package com.ixneren.common.android;

import java.io.IOException;

/**
 * Writes one log entry, with its header, tag, message and stack trace, off the caller's thread.
 */
final class LogWriterThread extends Thread {
	private final LogLevel level;
	private final String stackTrace;
	private final String tag;
	private final String message;

	LogWriterThread(LogLevel level, String stackTrace, String tag, String message) {
		this.level = level;
		this.stackTrace = stackTrace;
		this.tag = tag;
		this.message = message;
	}

	@Override
	public final void run() {
		DebugLog log = DebugLog.instance;
		// The same lock as DebugLog.log, so entries do not interleave.
		synchronized (log) {
			if (log.writer != null) {
				try {
					log.writer.write(DebugLog.headerFor(log, level) + tag + ": " + message + "\n");
					if (stackTrace != null) {
						log.writer.write(stackTrace + "\n");
					}
					log.writer.write("\n");
					log.writer.flush();
				} catch (IOException e) {
					// no logging
				}
			}
		}
	}
}
