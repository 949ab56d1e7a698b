/*
 * Custom view that draws a recording timer with a countdown. start clears the level history and
 * sets startTime countdownMs ahead. onDraw then shows the shrinking countdown bitmaps and switches
 * to running once that time is reached. While running it draws a blinking label, two volume bars
 * and the M:SS.T time, redrawing every frame until stop, reset or the 60 s limit. applyConfig must
 * run before the view is sized, because onSizeChanged uses the bitmap height and label it sets.
 * TimerCallback supplies audio levels and is told when the countdown ends and when the time limit
 * is reached.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RecordTimeCounter extends View {	
	private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	
	// hard coded screen coordinates, sizes, dimensions 
	private static final float COUNTDOWN_DURATION_MS = 1000; 
	private static final int COUNTDOWN_STAGES = 3;
	private static final float INITIAL_SCALE = 0.2f;
	private static final float DIGITS_SIZE = 0.6f;
	private static final float LABEL_SIZE = 0.32f;
	private static final float VOLUME_BAR_SPACING = 2f;
	private static final float STROKE_THICKNESS = 0.1f;
	private static final float TYPEFACE_THICKNESS = 0.02f;
	/**
	 * Levels below MIN_VOLUME draw no bar, and FULL_VOLUME or more fills the whole view height.
	 */
	private static final int FULL_VOLUME = 20000;
	private static final int MIN_VOLUME = 900;
	/**
	 * Recording stops itself at 60 s. levels holds one slot per 100 ms of that, which makes 601
	 * slots.
	 */
	private static final int MAX_DURATION_MS = 60000;
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_COUNTDOWN = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_STOPPED = 3;

	private int state = STATE_IDLE;	
	private int elapsedMs = 0;
	
	/**
	 * Countdown length in ms, 3000 until skipCountdown sets it to 0.
	 */
	private int countdownMs =3 * 1000;
	
	/**
	 * During the countdown this lies in the future, so the elapsed time is negative.
	 */
	private long startTime = 0;

	private Paint timePaint = new Paint();
	private Paint labelPaint = new Paint();
	private Paint volumePaint = new Paint();
	
	private float timeX;
	private float timeY;
	private float timeTextSize;

	private float labelX;
	private float labelY;
	private float labelTextSize;

	private float leftVolumeX;
	private float rightVolumeX;
	private float volumeBottom;
	private float volumeWidth;
	private float volumeUnitHeight;
	
	/**
	 * Template for M:SS.T, whose positions 0, 2, 3 and 5 onDraw overwrites.
	 */
	private char[] timeChars = new char[] { '0', ':', '0', '0', '.', '0' };
	
	private String label = "";
	
	private int[] levels = new int[60*10+1];
	
	private Bitmap[] frames;
	
	private float bitmapWidth, bitmapHeight;
	private float halfBitmapWidth, halfBitmapHeight;
	private float scale;
	
	private Matrix matrix = new Matrix();
	
	private TimerCallback listener = null;

	public RecordTimeCounter(Context context, AttributeSet attrs) {
		super(context, attrs);		

		frames = new Bitmap[COUNTDOWN_STAGES];

		timePaint.setColor(Color.WHITE);		
		labelPaint.setColor(Color.RED);		
		volumePaint.setColor(Color.GREEN);		
	}
	
	/**
	 * Loads the three countdown frames. The first frame's size is used to center and scale all of
	 * them.
	 */
	public final void applyConfig(CounterConfig config) {		
		label = config.label;

		Resources resources = getResources();
		
		frames[0] = BitmapLoader.load(resources, config.frame0Id);
		frames[1] = BitmapLoader.load(resources, config.frame1Id);
		frames[2] = BitmapLoader.load(resources, config.frame2Id);
		
		bitmapWidth = frames[0].getWidth();
		bitmapHeight = frames[0].getHeight();
		
		halfBitmapWidth = bitmapWidth / 2;
		halfBitmapHeight = bitmapHeight / 2;
	}

	public final void setListener(TimerCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		switch (state) {
		case STATE_IDLE:			
			break;
			
		case STATE_COUNTDOWN:
			// now stays negative until the start time. With a 3000 ms countdown, 1200 ms after
			// start it is -1800.
			int now = (int) (System.currentTimeMillis() - startTime);
			// Switches 10 ms early. With a listener present, startTime is reset to this moment so
			// the elapsed time starts at 0.
			if (now >= -10) {
				if (listener != null) {
					listener.onCountdownFinished();
					startTime = System.currentTimeMillis();
				}
				state = STATE_RUNNING;
			}
			
			// Counts whole seconds left: 1800 / 1000 = 1 shows frames[1]. The clamp to 0..2 means
			// 3000 shows frames[2].
			int index = -now / (int) COUNTDOWN_DURATION_MS;
			
			int frameIndex = Math.max(0, Math.min(frames.length - 1, index));
			
			Bitmap bitmap = frames[frameIndex];

			// Centers the bitmap on the origin, scales it by frame scale times the fit factor,
			// then moves it to the view's center.
			matrix.reset();
			matrix.postTranslate(-halfBitmapWidth, -halfBitmapHeight);
			
			// Fraction of the current second still left: 1800 % 1000 gives 0.8 and a scale of 0.2
			// + 0.8 * 0.8 = 0.84, so each frame shrinks toward 0.2.
			float frameProgress = (-now % (int) COUNTDOWN_DURATION_MS) * 0.001f;
			
			float frameScale = INITIAL_SCALE + (1 - INITIAL_SCALE) * frameProgress;
			matrix.postScale(frameScale * scale, frameScale * scale);
			
			matrix.postTranslate(getWidth() / 2, getHeight() / 2);
			
			canvas.drawBitmap(bitmap, matrix, null);
			
			invalidate();
			
			break;
		case STATE_RUNNING:
			elapsedMs = (int) (System.currentTimeMillis() - startTime);
			if (elapsedMs < 0) {
				elapsedMs = 0;
			}
			// At the limit the listener is told, and stop clamps the time to 60000. Otherwise
			// another frame is requested.
			if (elapsedMs >= MAX_DURATION_MS) {
				if (listener != null) {
					listener.onTimeLimitReached();
				}
				stop();
			} else {
				invalidate();
			}
			
			// The label blinks, drawn for the first 400 ms of every 500 ms. At 1450 ms (remainder
			// 450) it is hidden.
			if (elapsedMs % 500 < 400) {				
				canvas.drawText(label, 0, label.length(), 
						labelX,	labelY, labelPaint);
			}			
			
			int volume = 0;
			if (listener != null) {
				volume = listener.getAudioLevel();
			}
			
			// One slot per 100 ms, so 2345 ms goes to slot 23. A stored peak only ever rises.
			int volumeIndex = elapsedMs / 100;
			if ((volumeIndex >=0 && volumeIndex < levels.length) && volume > levels[volumeIndex]) {
				levels[volumeIndex] = volume; 
			}
			
			if (volume < MIN_VOLUME) {
				volume = 0;
			}
			
			// Bar height is the level as a fraction of FULL_VOLUME, clamped to 0..1, times the
			// view height. A level of 5000 fills a quarter.
			float volumeHeight = Math.max(0, Math.min(1, volume/ (float) FULL_VOLUME)) * volumeUnitHeight;

			canvas.drawRect(leftVolumeX, volumeBottom - volumeHeight, leftVolumeX + volumeWidth, volumeBottom, volumePaint);
			canvas.drawRect(rightVolumeX, volumeBottom - volumeHeight, rightVolumeX + volumeWidth, volumeBottom, volumePaint);
			
			// falls through: the elapsed time is drawn while running as well
		case STATE_STOPPED:			
			// With elapsedMs 83456, time is 834, giving tenths 4. Then 83 s gives seconds 23 and
			// minute 1, shown as 1:23.4.
			int time = elapsedMs / 100;
			
			timeChars[5] = DIGITS[time % 10];
			time /= 10;
			timeChars[3] = DIGITS[time % 60 % 10];
			timeChars[2] = DIGITS[time % 60 / 10];
			timeChars[0] = DIGITS[time / 60 % 10];

			canvas.drawText(timeChars, 0, timeChars.length, 
					timeX, timeY, timePaint);
		}
	}
	
	public final void stop() {
		// Acts only during the countdown or while running. The time is clamped to 100..60000 ms,
		// so stopping during the countdown shows 0:00.1.
		if (state == STATE_RUNNING || state == STATE_COUNTDOWN) {
			elapsedMs = (int) (System.currentTimeMillis() - startTime);
			if (elapsedMs < 100) {
				elapsedMs = 100;
			}
			if (elapsedMs >= MAX_DURATION_MS) {
				elapsedMs = MAX_DURATION_MS;
			}
			
			state = STATE_STOPPED;	
			timePaint.setColor(Color.WHITE);
			invalidate();
		}
	}
	
	public final void start() {
		
		for (int i=0; i<levels.length; i++) {
			levels[i] = 0;
		}
		
		// The time turns red until stop sets it back to white.
		startTime = System.currentTimeMillis() + countdownMs;
		state = STATE_COUNTDOWN;
		
		timePaint.setColor(Color.RED);
		
		invalidate();		
	}
	
	/**
	 * Goes back to idle with the time at zero, and redraws.
	 */
	public final void reset() {
		state = STATE_IDLE;
		elapsedMs = 0;
		invalidate();
	}

	public final void skipCountdown() {
		// Takes effect at the next start, where startTime is computed. At 0, the first countdown
		// frame switches straight to running.
		countdownMs = 0;
	}
		
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Sizes follow the view height h, so an h of 100 gives 60 px digits and a 32 px label.
		timeTextSize = h * DIGITS_SIZE;
		labelTextSize = h * LABEL_SIZE;
		
		timePaint.setTextSize(timeTextSize);
		timePaint.setStrokeWidth(h * STROKE_THICKNESS);
		
		labelPaint.setTextSize(labelTextSize);

		timePaint.setStrokeWidth(h * TYPEFACE_THICKNESS);

		Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();

		// ascent is negative, so subtracting it pushes the baseline down and the digits sit just
		// below h - timeTextSize.
		timeY = h - timeTextSize - 1 - fontMetrics.ascent;		
		labelY = 1 - labelPaint.getFontMetrics().ascent;			
	
		Rect bounds = new Rect();		
		timePaint.getTextBounds(timeChars, 0, timeChars.length, bounds);
		
		// The text is centered from the bounds of timeChars. The bars are 10% of its width, placed
		// one bar width clear of the text on each side.
		timeX = (w - bounds.width()) / 2;
		volumeWidth = bounds.width() * STROKE_THICKNESS;
		volumeUnitHeight = h;
		leftVolumeX = timeX - VOLUME_BAR_SPACING * volumeWidth;
		rightVolumeX = timeX + bounds.width() + volumeWidth;
		volumeBottom = h;
		
		// The same bounds object is reused for the label that applyConfig set.
		labelPaint.getTextBounds(label, 0, label.length(), bounds);
		labelX = (w - bounds.width()) / 2;
		
		// Fit factor that makes a frame at scale 1 as tall as the view.
		scale = h / bitmapHeight;
	}

	
}
