package com.ixneren.common.android;

import android.util.Log;

import com.ixneren.common.FileUtils;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Sends the log file to the report server, and empties it only when the server took it.
 */
final class LogFlushTask extends TimerTask {
	private final DebugLog log;

	LogFlushTask(DebugLog log) {
		this.log = log;
	}

	@Override
	public final void run() {
		// Holds the log's lock, so no entry is written between the read and the emptying.
		synchronized (log) {
			try {
				String report = FileUtils.readFile(log.logFile.getAbsolutePath());
				if (report.length() > 0) {
					DebugLog.sendReport(log, report);
					if (log.writer != null) {
						log.writer.close();
					}
					DebugLog.reopenWriter(log, false);
				}
			} catch (IOException e) {
				// The file keeps its entries for the next try.
				Log.w("_VC_LogFlushTask", "Report not sent: " + e);
			}
		}
	}
}
