package com.ixneren.common.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixneren.common.android.audio.PcmAudioRecorder;

import java.io.File;

/**
 * Records into the caller's raw file: a countdown, then the recording with its level bars, until
 * the stop button or the time limit. The layout, its ids and the counter's look come from the
 * caller.
 */
public final class RecorderDialog extends Dialog implements TimerCallback, View.OnClickListener {
	private final int layoutId;
	private final int counterId;
	private final int stopButtonId;
	private final CounterConfig config;
	private final File outFile;
	private final DialogInterface.OnDismissListener dismissListener;
	private PcmAudioRecorder recorder;
	private Button stopButton;

	public RecorderDialog(Context context, int layoutId, int counterId, int stopButtonId,
			CounterConfig config, File outFile, DialogInterface.OnDismissListener dismissListener) {
		super(context);
		this.layoutId = layoutId;
		this.counterId = counterId;
		this.stopButtonId = stopButtonId;
		this.config = config;
		this.outFile = outFile;
		this.dismissListener = dismissListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		RecordTimeCounter counter = (RecordTimeCounter) findViewById(counterId);
		counter.applyConfig(config);
		stopButton = (Button) findViewById(stopButtonId);
		stopButton.setOnClickListener(this);
		setOnDismissListener(new DismissListener(this, counter));

		// The recorder runs from here, but writes only once the countdown has finished.
		recorder = new PcmAudioRecorder();
		recorder.prepare(outFile);
		counter.setListener(this);
		counter.start();
	}

	/** The recording ends however the dialog closes, before the dismiss listeners run. */
	@Override
	protected void onStop() {
		super.onStop();
		recorder.stop();
	}

	/** The stop button. */
	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onCountdownFinished() {
		recorder.start();
	}

	@Override
	public void onTimeLimitReached() {
		dismiss();
	}

	@Override
	public int getAudioLevel() {
		return recorder.getRecordedSamples();
	}

	/** The stop button works only while the dialog shows. */
	final void updateControls() {
		stopButton.setEnabled(isShowing());
	}

	/** Hands the dismissal on to the listener that the caller gave. */
	static void onDismissed(RecorderDialog owner) {
		if (owner.dismissListener != null) {
			owner.dismissListener.onDismiss(owner);
		}
	}
}
