/*
 * Starts the app through LoaderActivity before each test, which the tests rely on to set up
 * DebugLog.instance, and reads its log file directly. Entries from log and logAsync must reach the
 * file under a header with the app name and date. A flush sends the whole file to a local
 * ReportServer on port 8642 and empties it after a successful send. With no server, or one that
 * answers 500, the file stays as it was. An entry logged with no context gets a header without the
 * app name. The install-referrer broadcast stores its referrer extra in the default preferences,
 * and a broadcast without the extra leaves a stored value in place.
 */
package com.ixneren.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellator.seda.LoaderActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.ReportServer;

/** The debug log and its reports, and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** A report server that refuses every report */
    private static final class RefusingServer implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Drains the request body, then answers 500 with no response body, since a length of
            // -1 means none.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    @Before
    public void startTheApp() {
        Robolectric.buildActivity(LoaderActivity.class).setup();
    }

    private static String logged() throws IOException {
        return com.ixneren.common.FileUtils.readFile(DebugLog.instance.logFile.getAbsolutePath());
    }

    private static void flush() {
        // Runs the flush on the test thread, so any send is finished before the next line.
        new LogFlushTask(DebugLog.instance).run();
    }

    @Test
    public void entriesReachTheLogFileAndTheFlushSendsAndEmptiesIt() throws Exception {
        DebugLog.log("a plain entry");
        DebugLog.logAsync("an async entry", LogLevel.LOG, "TAG", "at some.Place(Place.java:1)");
        // logAsync writes from another thread, so this polls up to 100 times at 20 ms, about 2 s,
        // for its text.
        for (int i = 0; i < 100 && !logged().contains("async"); i++) {
            Thread.sleep(20);
        }
        String log = logged();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The header is "***", the app name, a newline and the yyyy-MM-dd date, and each entry
        // ends with a blank line.
        assertTrue(log, log.contains("***Voice Changer\n" + day));
        assertTrue(log, log.contains(" LOG a plain entry\n\n"));
        assertTrue(log, log.contains(" LOG TAG: an async entry\nat some.Place(Place.java:1)\n\n"));

        // ReportServer prints each report it receives to the stream, so the output must contain
        // "r: " followed by the exact log text; it is stopped in finally so the port is free
        // again.
        HttpServer server = ReportServer.start(8642, new PrintStream(printed, true, "UTF-8"));
        try {
            flush();
        } finally {
            server.stop(0);
        }
        assertTrue(printed.toString("UTF-8").contains("r: " + log));
        // A successful send empties the file, and logging keeps working afterwards.
        assertEquals("", logged());
        DebugLog.log("after the flush");
        assertTrue(logged().contains("after the flush"));
    }

    @Test
    public void anEntryLoggedBeforeInitIsKeptWithoutTheAppsName() throws Exception {
        android.content.Context context = DebugLog.instance.context;
        // The context is cleared to log as if before init, and restored in finally because the
        // instance is shared by all tests.
        DebugLog.instance.context = null;
        try {
            DebugLog.log("before init");
        } finally {
            DebugLog.instance.context = context;
        }
        // (?s) lets .* cross newlines; the header must be "***" directly followed by a newline,
        // with no name.
        assertTrue(logged(), logged().matches("(?s).*\\*\\*\\*\n[^\n]+ LOG before init\n.*"));
    }

    @Test
    public void theLogIsKeptWhileTheServerIsDownOrRefuses() throws Exception {
        DebugLog.log("kept");
        String log = logged();
        // Nothing listens on the port here, so the flush fails and the file must be unchanged.
        flush();
        assertEquals(log, logged());

        // Uses the same port the flush sends to, so the refusing handler receives the report.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        refusing.createContext("/", new RefusingServer());
        refusing.start();
        try {
            flush();
        } finally {
            refusing.stop(0);
        }
        assertEquals(log, logged());
    }

    @Test
    public void theInstallReferrerIsKeptAndAMissingOneLeavesItAlone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage("com.bellator.seda");
        RuntimeEnvironment.getApplication().sendBroadcast(install);
        // Broadcasts are delivered on the main looper, which must run before the preferences are
        // read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(prefs.getString("referrer", null));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(install).putExtra("referrer", "utm_source=friend"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("utm_source=friend", prefs.getString("referrer", null));
        // A later broadcast without the extra must not erase the stored referrer.
        RuntimeEnvironment.getApplication().sendBroadcast(install);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("utm_source=friend", prefs.getString("referrer", null));
    }
}
