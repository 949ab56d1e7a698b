/*
 * Acts as the counter's TimerCallback, counting countdown-finished and time-limit calls. It drives
 * a RecordTimeCounter with main-looper time and draws it onto an offscreen bitmap. After start,
 * the countdown must finish at 3000 ms and not at 2900. The limit must fire once 60000 ms after
 * that, and not again a second later. The counter is drawn after every time step, before its
 * counts are checked.
 */
package com.ixneren.common.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** The counter's states: idle, the countdown, running to the time limit, and stopped. */
@RunWith(RobolectricTestRunner.class)
public class RecordTimeCounterTest implements TimerCallback {
    private int finished;
    private int limits;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

    @Override
    public void onCountdownFinished() {
        finished++;
    }

    @Override
    public void onTimeLimitReached() {
        limits++;
    }

    @Override
    public int getAudioLevel() {
        // The counter gets a fixed audio level of 5000 on every call.
        return 5000;
    }

    private static void advance(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countsDownThenRunsToTheLimitOnce() {
        RecordTimeCounter counter = new RecordTimeCounter(Robolectric.buildActivity(android.app.Activity.class).get(), null);
        counter.applyConfig(new CounterConfig("REC", android.R.drawable.star_on, android.R.drawable.star_on,
                android.R.drawable.star_on));
        // Laid out at the bitmap's 200 by 100 size before any draw.
        counter.layout(0, 0, 200, 100);
        counter.setListener(this);
        // Before start, drawing fires no callback.
        counter.draw(canvas);
        assertEquals(0, finished);

        counter.start();
        advance(2900);
        counter.draw(canvas);
        assertEquals(0, finished);
        advance(100);
        counter.draw(canvas);
        assertEquals(1, finished);

        advance(59900);
        counter.draw(canvas);
        assertEquals(0, limits);
        advance(100);
        counter.draw(canvas);
        assertEquals(1, limits);
        // One more second past the limit must leave the count at 1.
        advance(1000);
        counter.draw(canvas);
        assertEquals(1, limits);
    }
}
