package com.tellato.android.common.soundfx;

/**
 * A voice-triggered recorder: waits for voice, records it to a WAV file, and plays it back,
 * reporting each step to a CallbackRecorder.
 */
public interface RecorderUtil {

    /**
     * Told of each step of a recording, from its start, through a too-short take or a new sound
     * loaded, to the end of playback.
     */
    interface CallbackRecorder {
        void recordStarted();

        void recordComplete();

        void tooShort();

        void newSoundLoaded();

        void playComplete();
    }

    void initRecorder(CallbackRecorder callbackRecorder, long silenceLimit, long timeout, String savePath);

    MediaUtil.RECORDING_STATE getRecordingState();

    void loadNewSound();

    void playRecord(float playRate, float left, float right);

    void playCancel();

    void pause();

    void resume();

    void stopRecording();

    void cancel();
}
