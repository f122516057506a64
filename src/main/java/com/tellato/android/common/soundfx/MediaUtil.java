/*
 * Wraps one static MediaRecorder that records microphone audio to a 3GP file and reports a
 * smoothed loudness level, alongside a static table of allowed recording-state changes. The
 * recorder must be built with recorderConstruct before recorderStart. recorderStop and
 * recorderDestruct release it and set it to null, so another construct is needed before the next
 * start. getAmplitudeEMA polls getAmplitude and folds each reading into shared static state that
 * recorderStart clears to zero. The transition table is filled once in the static initializer and
 * queried through contains.
 */
package com.tellato.android.common.soundfx;

import android.media.MediaRecorder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class MediaUtil {
    private static MediaRecorder mRecorder = null;
    /**
     * Running average kept between calls to getAmplitudeEMA; it carries over until recorderStart
     * zeroes it.
     */
    private static double mEMA = 0.0;
    /**
     * Weight of the newest reading; the older average keeps the other 0.4, so a higher value would
     * follow loudness changes faster.
     */
    private static final double EMA_FILTER = 0.6;
    private static final String LOG_TAG = "SoundRecorder";

    public enum RECORDING_STATE {
        STATE_INIT, STATE_WAITING_FOR_VOICE,
        STATE_INITIALIZED, STATE_DATA_SOURCE_CONFIGURED,
        STATE_PREPARED, STATE_RECORDING, STATE_RELEASED,
        STATE_ERROR, STATE_WRITING, STATE_PLAYING_START,
        STATE_PLAYING, STATE_RESET, STATE_PAUSED
    }

    /**
     * Each entry pairs a from-state with the set of states it may move to;
     * STATE_WAITING_FOR_VOICE, STATE_RELEASED and STATE_ERROR are never listed as a from-state, so
     * they have no entry.
     */
    public static ArrayList<RecorderTransition> transitionsList = new ArrayList<>();

    static {
        // Every from-state except STATE_PAUSED lists STATE_PAUSED as a target, while STATE_PAUSED
        // itself can only go back to STATE_INIT.
        HashSet<RECORDING_STATE> initMap = new HashSet<>();
        initMap.add(RECORDING_STATE.STATE_INITIALIZED);
        initMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_INIT, initMap));

        HashSet<RECORDING_STATE> initializedMap = new HashSet<>();
        initializedMap.add(RECORDING_STATE.STATE_DATA_SOURCE_CONFIGURED);
        initializedMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_INITIALIZED, initializedMap));

        HashSet<RECORDING_STATE> dataSourceConfiguredMap = new HashSet<>();
        dataSourceConfiguredMap.add(RECORDING_STATE.STATE_PREPARED);
        dataSourceConfiguredMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_DATA_SOURCE_CONFIGURED, dataSourceConfiguredMap));

        HashSet<RECORDING_STATE> preparedMap = new HashSet<>();
        preparedMap.add(RECORDING_STATE.STATE_RECORDING);
        preparedMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PREPARED, preparedMap));

        HashSet<RECORDING_STATE> recordingMap = new HashSet<>();
        recordingMap.add(RECORDING_STATE.STATE_WRITING);
        recordingMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_RECORDING, recordingMap));

        HashSet<RECORDING_STATE> writingMap = new HashSet<>();
        writingMap.add(RECORDING_STATE.STATE_PLAYING_START);
        writingMap.add(RECORDING_STATE.STATE_RESET);
        writingMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_WRITING, writingMap));

        HashSet<RECORDING_STATE> playingStartMap = new HashSet<>();
        playingStartMap.add(RECORDING_STATE.STATE_PAUSED);
        playingStartMap.add(RECORDING_STATE.STATE_PLAYING);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PLAYING_START, playingStartMap));

        HashSet<RECORDING_STATE> pausedMap = new HashSet<>();
        pausedMap.add(RECORDING_STATE.STATE_INIT);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PAUSED, pausedMap));

        HashSet<RECORDING_STATE> resetMap = new HashSet<>();
        resetMap.add(RECORDING_STATE.STATE_INIT);
        resetMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_RESET, resetMap));

        HashSet<RECORDING_STATE> playingMap = new HashSet<>();
        playingMap.add(RECORDING_STATE.STATE_PAUSED);
        transitionsList.add(new RecorderTransition(RECORDING_STATE.STATE_PLAYING, playingMap));
    }

    /**
     * Returns whether secondState is a permitted next state after firstState, using the first
     * entry whose from-state matches; a from-state with no entry gives false. For example,
     * contains(STATE_RECORDING, STATE_WRITING) is true but contains(STATE_RECORDING,
     * STATE_PLAYING) is false.
     */
    public static boolean contains(RECORDING_STATE firstState, RECORDING_STATE secondState) {
        for (RecorderTransition transition : transitionsList) {
            if (transition.getStateFrom().equals(firstState)) {
                return transition.getStateTo().contains(secondState);
            }
        }
        return false;
    }

    /**
     * getMaxAmplitude gives the peak since the previous call, so each call measures only the span
     * since the last poll; dividing by 2700.0 scales it, e.g. a peak of 5400 gives 2.0. With no
     * recorder it returns 0.
     */
    public static double getAmplitude() {
        if (mRecorder != null) {
            return (mRecorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }

    public static double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: with mEMA at 1.0 and a new reading of 2.0, the result is 0.6 * 2.0 + 0.4 * 1.0
        // = 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    public static void recorderConstruct() {
        // Only creates a recorder when none exists, so repeated calls keep the current instance.
        if (mRecorder == null) {
            Log.i(LOG_TAG, "INIT mRecorder construct");
            mRecorder = new MediaRecorder();
        }
    }

    public static void recorderDestruct() {
        Log.i(LOG_TAG, "INIT mRecorder destruct");

        if (mRecorder != null) {
            Log.i(LOG_TAG, "INIT mRecorder destruct != null");
            // recorderStop(false) stops and releases the recorder and already sets it to null.
            recorderStop(false);
            mRecorder = null;
        }
    }

    /**
     * Needs a recorder created by recorderConstruct since the last stop or destruct, because it
     * calls mRecorder directly.
     */
    public static void recorderStart(String outputFilePath) {
        // reset first returns a reused recorder to its idle state so the setters below are
        // accepted; source, format, encoder and output file are then set in the order
        // MediaRecorder requires before prepare.
        mRecorder.reset();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(outputFilePath);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // A failing prepare or start is only logged; the caller gets no signal.
            Log.w(LOG_TAG, "Failed to prepare recorder.", e);
        }

        // Zeroing the average makes the first getAmplitudeEMA of the new take start from silence
        // rather than from the previous take's level.
        mEMA = 0.0;
    }

    /**
     * stop throws IllegalStateException if recording never started, and a RuntimeException if no
     * audio came in; catching them lets release still run. The recorder is always released and
     * dropped, whatever reset is.
     */
    public static void recorderStop(boolean reset) {
        Log.i(LOG_TAG, "SoundMeter: stop()");

        if (mRecorder != null) {
            try {
                mRecorder.stop();

                if (reset) {
                    mRecorder.reset();
                }
            } catch (RuntimeException e) {
                Log.w(LOG_TAG, "Failed to stop recorder.");
            }

            mRecorder.release();
            mRecorder = null;
        }
    }
}
