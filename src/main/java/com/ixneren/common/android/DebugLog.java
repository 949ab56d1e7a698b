/*
 * Appends timestamped entries to a log file under external storage through one instance built when
 * the class loads. log writes synchronously and logAsync hands each message to a new
 * LogWriterThread. init stores the context used in entry headers and the report URL, and schedules
 * a LogFlushTask. The package-level static helpers let package code reach the private writer
 * reopening, header building and report upload.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public final class DebugLog {
	static DebugLog instance = new DebugLog();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
	FileWriter writer;
	File logFile;
	Context context;
	String serverUrl;
	private boolean started = false;
	
	public static void logAsync(String message,LogLevel level, String tag, String stackTrace) {
		new LogWriterThread(level, stackTrace, tag, message).start();
	}
	
	/**
	 * Starts the periodic flush timer and stores the report URL; only the first call has an effect.
	 */
	public static void init(final Context appContext, String url) {
		instance.start(appContext, url);
	};
	
	private DebugLog() {
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder pathBuilder = new StringBuilder(sdcardRoot);
        
        if (!sdcardRoot.endsWith(File.separator)) {
                pathBuilder.append(File.separator);
        }
        String dirPath = "/tmp/log";
        // Drops the leading separator because the root now ends in one, so a root of /sdcard gives
        // /sdcard/tmp/log with no doubled slash.
        if(dirPath.startsWith(File.separator)) {
                dirPath = dirPath.substring(1);
        }
        pathBuilder.append(dirPath);
        String logDir = pathBuilder.toString(); 
          
        File dir = new File(logDir);
        dir.mkdirs();
       logFile = new File(logDir, "tmp");
       openWriter(true);
	}
	
	private synchronized void start(final Context appContext, String url) {
		if(!started) {
			this.context = appContext;
			Timer t = new Timer();
			// The task runs on java.util.Timer's background thread: first after 20 s, then every
			// 30 s at a fixed rate.
			t.scheduleAtFixedRate(new LogFlushTask(this), 20*1000, 30 * 1000);
			this.serverUrl = url;
			started = true;
		}
	}
	
	public static void log(String message) {
		instance.write(LogLevel.LOG, message);
	}
	
	private synchronized void write(LogLevel level, String message) {
		if (writer != null) {
			try {
				String logEntry = buildHeader(level) + message + "\n";
				// Each entry is followed by a blank line and flushed at once. An IOException drops
				// the entry without a trace, and a null writer skips it.
				writer.write(logEntry);
				writer.write("\n");
				writer.flush();
			} catch (IOException e) {
				// no logging ;(
			}
		}
	}
	
	private void openWriter(boolean resume) {
        writer = null;
        if (resume) {
                long fileSize = logFile.length();
                long maxSize = 1024 * 100;
                // resume is turned off for files above 102400 bytes, so a file of 150000 bytes is
                // truncated instead of appended to. If opening fails, writer stays null.
                if (fileSize > maxSize) {
                        resume = false;
                }
        }

        try {
                writer = new FileWriter(logFile, resume);
        } catch (IOException e) {
                writer = null;
        }
}
	
	private String buildHeader(LogLevel level) {
		// Before init there is no context, and the entry goes without the app's name.
		String label = (context == null) ? "" : context.getString(context.getApplicationInfo().labelRes);
		// Gives "***" and the app label on their own line, then the timestamp, the level name and
		// a space, to which write appends the message.
		return "***" + label + "\n" + dateFormat.format(new Date()) + " " + level.name() + " ";
	}

	static void reopenWriter(DebugLog log, boolean resume) {
		log.openWriter(resume);
	}

	static String headerFor(DebugLog log, LogLevel level) {
		return log.buildHeader(level);
	}

	/**
	 * Sends the given report to the server URL under the parameter "r".
	 */
	static void sendReport(DebugLog log, String report) throws IOException {
		String url = log.serverUrl;
		HashMap params = new HashMap(1);
		params.put("r", report);
		int statusCode = HttpHelper.sendRequest(url, params).getStatusLine().getStatusCode();
		if (statusCode != 200) {
			throw new IOException("bad response: " + statusCode);
		}
	}
}
