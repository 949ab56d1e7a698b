/*
 * Drives a raw PCM recording through a small state machine: prepare opens the output file and
 * starts a RecordingThread, start switches that thread to writing, and stop ends it and waits.
 * Calls made in the wrong state are logged and ignored, never thrown.
 */
package com.ixneren.common.android.audio;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * A recorder for PCM (raw uncompressed format).
 *
 */
public final class PcmAudioRecorder {
    private RecordingThread thread;
    static final int BUFFER_SIZE = AudioConfig.getSampleRate() * 60; // one minute.
    DataOutputStream output = null;

    private RecorderState state = RecorderState.created;

    public final void prepare(File outFile) {
        // Allowed from created or stopped, so one recorder can record again to a new file; if the
        // file cannot be opened, state stays as it was and no thread starts.
        if ((state == RecorderState.created) || (state == RecorderState.stopped)) {
            try {
                output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
            } catch (FileNotFoundException e) {
                Log.e("example.PcmAudioRecorder", "Exception on opening file " + outFile.getAbsolutePath(), e);
                return;
            }
        } else {
            Log.e("example.PcmAudioRecorder", "prepare called when state is " + state, null);
            return;
        }

        // The thread runs from prepare on; start only switches it to writing.
        thread = new RecordingThread(this);
        thread.start();

        state = RecorderState.prepared;
    }

    public final void start() {
        if (state != RecorderState.prepared) {
            Log.e("example.PcmAudioRecorder", "start called when state is " + state, null);
            return;
        }

        thread.startWriting();

        state = RecorderState.recording;
    }

    public final void stop() {
        if (state == RecorderState.stopped) {
            return;
        }

        // From created there is no thread yet, so this only logs and returns.
        if ((state != RecorderState.recording) && (state != RecorderState.prepared)) {
            Log.e("example.PcmAudioRecorder", "stop called when state is " + state, null);
            return;
        }

        thread.stopRecording();
        // The thread closes the output on its way out: wait, so the file is complete.
        try {
            thread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the state still becomes stopped.
            Thread.currentThread().interrupt();
        }

        state = RecorderState.stopped;
    }

    public final int getRecordedSamples() {
        if (state != RecorderState.recording) return 0;

        return thread.takePeak();
    }
}
