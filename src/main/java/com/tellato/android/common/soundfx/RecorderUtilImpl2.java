/*
 * Records speech from the microphone with AudioRecord, finds where it starts and ends from the
 * average sample amplitude, saves each take as a WAV file and plays it back through a SoundPool at
 * a chosen rate. initRecorder() stores the callback and limits, builds the pool and the recorder,
 * then calls recording() on the calling thread. That loop runs until running is cleared and
 * dispatches on recordingState, which pause(), resume(), recordComplete() and the playCompleted
 * runnable change between passes. The usual cycle is INIT, PAUSED, then WAITING_FOR_VOICE,
 * RECORDING and PLAYING, and back to WAITING_FOR_VOICE once playback is reported done.
 */
package com.tellato.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderUtilImpl2 implements RecorderUtil {

    /**
     * Capture rate in Hz. getBuffer() derives the header byte rate from it: 16 × 8000 × 1 / 8 =
     * 16000 bytes per second.
     */
    static private final int RECORDER_SAMPLERATE = 8000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bits per sample, written to the header and used for block align (1 × 16 / 8 = 2 bytes per
     * frame).
     */
    private static final int RECORDER_BPP = 16;
    /**
     * Created in initRecorder(), started in the INIT branch of recording(), stopped and released
     * in terminate().
     */
    private AudioRecord audioRecorder = null;
    /**
     * Twice the platform minimum for this rate and format; each read in recording() asks for this
     * many bytes.
     */
    private int bufferSizeInBytes;
    private RecorderUtil.CallbackRecorder callbackRecorder;
    private SoundPool sndPool = null;
    /**
     * Written by the control methods and by the loop itself; the loop acts on whatever value it
     * finds at the start of each pass.
     */
    MediaUtil.RECORDING_STATE recordingState;
    /**
     * Sample id from the last sndPool.load(); the PAUSED branch resets it to 0.
     */
    int recordedSound = 0;

    /**
     * Threshold compared against the sum of three per-read average amplitudes, not against a
     * single read.
     */
    final int limitVol = 700;
    /**
     * -1 means no ambient reference yet. Entering RECORDING, PAUSED or PLAYING resets it, so each
     * waiting phase measures the ambient level afresh.
     */
    float firstVol = -1;
    String fileSavePath = "";
    /**
     * Milliseconds of continuous quiet after voice before a take ends; initRecorder() overwrites
     * this default.
     */
    long silenceLimit = 200;
    /**
     * Maximum milliseconds from voice onset before a take is forced to end.
     */
    long timeout = 0;
    private Handler playCompletedHandler;
    /**
     * Takes whose computed length is 300 ms or less are discarded and reported through tooShort().
     */
    final long absoluteDuringMinTime = 300;
    /**
     * Length in ms of the last take; playRecord() scales it to decide when to report playback
     * finished.
     */
    long absoluteDuringTime = 0;

    /**
     * Set by the pool's load listener and cleared by recordComplete(); stopRecording() checks it.
     */
    boolean loadCompleted = false;

    public RecorderUtilImpl2()
    {
    }

    /**
     * Places a 44-byte RIFF/WAVE header for mono 16-bit PCM in front of the first waveDataLen
     * bytes of inWaveData, with every multi-byte field little-endian. Example: 32000 data bytes
     * give a RIFF size of 32036, a data size of 32000 and a 32044-byte result.
     */
    private byte[] getBuffer(int waveDataLen, byte[] inWaveData) {
        byte[] tmpBuffer = new byte[waveDataLen+44];

        // The RIFF size covers everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        long totalByteSize = waveDataLen + 36;
        long dataByteSize = waveDataLen;
        long sampleRate = 16000;
        int channels = 1;
        long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * channels/8;

        tmpBuffer[0] = 'R'; // RIFF/WAVE header
        tmpBuffer[1] = 'I';
        tmpBuffer[2] = 'F';
        tmpBuffer[3] = 'F';
        // Each field is split lowest byte first by shifting 8 bits at a time and masking with
        // 0xff.
        tmpBuffer[4] = (byte) (totalByteSize & 0xff);
        tmpBuffer[5] = (byte) ((totalByteSize >> 8) & 0xff);
        tmpBuffer[6] = (byte) ((totalByteSize >> 16) & 0xff);
        tmpBuffer[7] = (byte) ((totalByteSize >> 24) & 0xff);
        tmpBuffer[8] = 'W';
        tmpBuffer[9] = 'A';
        tmpBuffer[10] = 'V';
        tmpBuffer[11] = 'E';
        tmpBuffer[12] = 'f'; // 'fmt ' chunk
        tmpBuffer[13] = 'm';
        tmpBuffer[14] = 't';
        tmpBuffer[15] = ' ';
        tmpBuffer[16] = 16; // 4 bytes: size of 'fmt ' chunk
        tmpBuffer[17] = 0;
        tmpBuffer[18] = 0;
        tmpBuffer[19] = 0;
        tmpBuffer[20] = 1; // format = 1
        tmpBuffer[21] = 0;
        tmpBuffer[22] = (byte) channels;
        tmpBuffer[23] = 0;
        tmpBuffer[24] = (byte) (RECORDER_SAMPLERATE & 0xff);
        tmpBuffer[25] = (byte) ((RECORDER_SAMPLERATE >> 8) & 0xff);
        tmpBuffer[26] = (byte) ((sampleRate >> 16) & 0xff);
        tmpBuffer[27] = (byte) ((sampleRate >> 24) & 0xff);
        tmpBuffer[28] = (byte) (byteRate & 0xff);
        tmpBuffer[29] = (byte) ((byteRate >> 8) & 0xff);
        tmpBuffer[30] = (byte) ((byteRate >> 16) & 0xff);
        tmpBuffer[31] = (byte) ((byteRate >> 24) & 0xff);
        tmpBuffer[32] = (byte) (channels * RECORDER_BPP / 8); // block align
        tmpBuffer[33] = 0;
        tmpBuffer[34] = RECORDER_BPP; // bits per sample
        tmpBuffer[35] = 0;
        tmpBuffer[36] = 'd';
        tmpBuffer[37] = 'a';
        tmpBuffer[38] = 't';
        tmpBuffer[39] = 'a';
        tmpBuffer[40] = (byte) (dataByteSize & 0xff);
        tmpBuffer[41] = (byte) ((dataByteSize >> 8) & 0xff);
        tmpBuffer[42] = (byte) ((dataByteSize >> 16) & 0xff);
        tmpBuffer[43] = (byte) ((dataByteSize >> 24) & 0xff);

        // Sample bytes follow the header unchanged; inWaveData must hold at least waveDataLen
        // bytes.
        for (int i = 0; i < waveDataLen; ++i) {
            tmpBuffer[44+i] = inWaveData[i];
        }
        return tmpBuffer;
    }

    /**
     * Switching to PLAYING makes the loop idle; clearing loadCompleted lets stopRecording() tell
     * whether the new file has loaded yet.
     */
    private void recordComplete() {
        callbackRecorder.recordComplete();
        loadCompleted = false;
        setRecordingState(MediaUtil.RECORDING_STATE.STATE_PLAYING);
    }

    /**
     * Write failures are only logged, so the caller goes on to recordComplete() even when no file
     * was written. An existing file at fileSavePath is overwritten.
     */
    private void saveToFile(int recordedByteSize, byte[] recordedBuffer) {

        Log.i("recorderutil", "Save audio to file.");
        FileOutputStream os;

        byte[] audioData = getBuffer(recordedByteSize, recordedBuffer);
        try {
            Log.i("recorderutil", "Write to file " + fileSavePath);
            Log.i("recorderutil", "Write to file " + audioData.length);
            os = new FileOutputStream(fileSavePath);
            os.write(audioData);
            os.close();
        } catch (FileNotFoundException e) {
            Log.e("recorderutil", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("recorderutil", "IOException", e);
        }

    }

    /**
     * Run by recording() once its loop ends, so the recorder is released on the loop's thread.
     * The recorder is stopped only if it was initialized.
     */
    private void terminate() {
        if (audioRecorder != null &&
            audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {

            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        }
        sndPool.release();
        running = false;
    }

    /**
     * Clearing running ends recording() after its current pass; it then stops and releases the
     * recorder.
     */
    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public MediaUtil.RECORDING_STATE getRecordingState() {
        return recordingState;
    }

    /**
     * Because this ends by entering recording(), it does not return until cancel() clears running,
     * so it blocks its caller for the whole session.
     */
    @Override
    public void initRecorder(RecorderUtil.CallbackRecorder callbackRecorder,
                             long silenceLimit,
                             long timeout,
                             String savePath) {
        this.callbackRecorder = callbackRecorder;
        this.silenceLimit = silenceLimit;
        this.timeout = timeout;
        this.fileSavePath = savePath;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING) * 2;

        // Up to 16 simultaneous streams on the music stream type.
        sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
        // Each finished load sets loadCompleted and tells the callback, which can then call
        // playRecord().
        sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i("recorderutil", "onLoadComplete");
                loadCompleted = true;
                callbackRecorder.newSoundLoaded();
            }
        });

        // An existing recorder in any state other than uninitialized is kept; otherwise a new
        // microphone recorder is created.
        if (!(audioRecorder != null
                && audioRecorder.getState() != AudioRecord.STATE_UNINITIALIZED)) {
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING,
                    bufferSizeInBytes);
        }

        setRecordingState(MediaUtil.RECORDING_STATE.STATE_INIT);
        recording();
    }

    @Override
    public void loadNewSound() {
        Log.i("recorderutil", "RecorderUtilImpl: loadNewSound()");
        // Loading is asynchronous: the id is stored at once, but the sound is ready only when the
        // load listener fires.
        recordedSound = sndPool.load(fileSavePath, 1);
        Log.i("recorderutil", "sndPool load new file");
    }

    @Override
    public void pause() {
        Log.i("recorderutil", "RecorderUtil: pause()");
        // The loop sees PAUSED on its next pass and then sleeps in 200 ms steps until resume()
        // moves it on.
        setRecordingState(MediaUtil.RECORDING_STATE.STATE_PAUSED);
        paused = false;
    }

    @Override
    public void playCancel() {

    }

    @Override
    public void playRecord( float playRate, float left, float right) {
        Log.i("recorderutil", "RecorderUtilImpl: playRecord()");
        playCompletedHandler = new Handler();
        float factor = 1 / playRate;
        Log.i("recorderutil", "playRecord factor:" + factor);
        long playTime = (long)((float)absoluteDuringTime * factor);
        Log.i("recorderutil", "playRecord playTime:" + playTime);
        playCompletedHandler.postDelayed(playCompleted, playTime);
        // Priority 1 and loop 0, so the take plays once.
        sndPool.play(recordedSound, left, right, 1, 0, playRate);
    }

    /**
     * Runs the state machine. Each pass reads one buffer or sleeps, depending on recordingState,
     * until running is false; then it releases the resources.
     */
    public void recording() {
        Log.i("recorderutil", "..... recording");

        byte[] buffer = new byte[bufferSizeInBytes];
        // Window of the last three per-read average amplitudes; their sum is the level tested
        // against the thresholds.
        float vol[] = new float[3];
        int volIndex = 0;
        boolean containSound = false;
        int recordedByteSize = 0;
        long recordTimeStart =  System.currentTimeMillis();
        // Holds the take's raw PCM; each waiting pass allocates a fresh one.
        byte[] recordedBuffer = new byte[5292000];

        // -1 means no run of silence is being timed.
        long silence_start_time = -1;
        while (running) {
            if (recordingState == MediaUtil.RECORDING_STATE.STATE_INIT)
            {

                paused = false;
                // startRecording() is called only here and stop() only in terminate(), so capture
                // stays running through pause and playback.
                audioRecorder.startRecording();

                setRecordingState(MediaUtil.RECORDING_STATE.STATE_PAUSED);
                continue;
            }
            else if (recordingState == MediaUtil.RECORDING_STATE.STATE_WAITING_FOR_VOICE){
                // Clearing the window each waiting pass makes totalVol equal the current read's
                // average alone.
                vol = new float[3];
                recordedBuffer = new byte[5292000];
                paused = false;

                int bufferReadResult = audioRecorder.read(buffer, 0,
                        bufferSizeInBytes);

                float vol0 = 0;
                // Decodes little-endian 16-bit samples and averages their absolute values.
                // Example: samples 100 and -300 in a 4-byte read give 100/2 + 300/2 = 200. A read
                // returning 0 or less leaves vol0 at 0.
                for (int i = 0; i < bufferReadResult; i += 2) {
                    short sample = (short) (buffer[i] & 0xff | buffer[i + 1] << 8);
                    int amplitude = Math.abs(sample);
                    vol0 += (float) amplitude/(bufferReadResult/2);
                }

                vol[0] = vol0;

                float totalVol = 0;
                for (int i=0; i<3; i++)
                {
                    totalVol += vol[i];
                }
                // the first level measured serves as the ambient noise reference
                if (firstVol < 0) {
                    firstVol = totalVol;
                }

                // Voice needs a level above both 1.5 × the ambient reference and limitVol. The
                // first read after a reset always stays here, because any level is at most 1.5 ×
                // itself.
                if (totalVol <= firstVol*1.5) {

                    recordedByteSize = 0;
                    volIndex = 1;
                    continue;
                }

                if (totalVol <=limitVol) {

                    recordedByteSize = 0;
                    volIndex = 1;
                    continue;
                }

                // The read that detected voice is not appended, so the saved take starts with the
                // next buffer.
                setRecordingState(MediaUtil.RECORDING_STATE.STATE_RECORDING);
                callbackRecorder.recordStarted();
                recordTimeStart = System.currentTimeMillis();

                containSound = true;
                volIndex = 0;
                recordedByteSize = 0;
                silence_start_time = -1;
            }
            else if (recordingState == MediaUtil.RECORDING_STATE.STATE_RECORDING) {
                // Clearing the reference here forces a new ambient measurement when waiting
                // resumes.
                firstVol = -1;

                paused = false;
                int bufferReadResult = audioRecorder.read(buffer, 0,
                        bufferSizeInBytes);

                float vol0 = 0;
                for (int i = 0; i < bufferReadResult; i += 2) {

                    short sample = (short) (buffer[i] & 0xff | buffer[i + 1] << 8);
                    int amplitude = Math.abs(sample);
                    vol0 += (float) amplitude/(bufferReadResult/2);
                }

                // Overwrites the oldest slot. Example: averages 300, 250 and 200 sum to 750, above
                // 700, so the window counts as voice.
                vol[volIndex%3] = vol0;

                float totalVol = 0;
                for (int i=0; i<3; i++)
                {
                    totalVol += vol[i];
                }

                if (totalVol >=0 && totalVol <=limitVol && !containSound) {
                    volIndex ++;
                    continue;
                }

                if (totalVol > limitVol && !containSound) {
                    containSound = true;
                }

                Log.i("recorderutil", "vol = " + totalVol);
                // silence after voice: finish once it has lasted longer than silenceLimit
                if ((totalVol >=0 && totalVol <=limitVol) && containSound) {

                    // Timing starts at the first quiet window; a loud window resets it, so only
                    // continuous quiet counts.
                    if (silence_start_time < 0) {
                        silence_start_time = System.currentTimeMillis();
                    }
                    long recordTimeEnd = System.currentTimeMillis();
                    long diffTime = recordTimeEnd - silence_start_time;
                    Log.i("recorderutil", "diffTime:" + diffTime + ", startRecordingTime:" + recordTimeStart + " nowTime:" + recordTimeEnd);

                    // Example: with silenceLimit 200, the take ends on the first quiet pass more
                    // than 200 ms after quiet began.
                    if (silence_start_time > 0 && diffTime > silenceLimit) {
                        Log.i("recorderutil", "Timeout silence, we should finish");
                        // The trailing silence is subtracted. Example: voice at t=0, check at
                        // t=1500 with silenceLimit 200 gives a 1300 ms take.
                        absoluteDuringTime = recordTimeEnd - recordTimeStart - silenceLimit;
                        Log.i("recorderutil", "absoluteDuringTime:" + absoluteDuringTime);

                        if (absoluteDuringTime > absoluteDuringMinTime) {
                            saveToFile(recordedByteSize, recordedBuffer);
                            recordComplete();
                            continue;
                        }
                        else {
                            Log.i("recorderutil", "Back to WAITING_FOR_VOICE");
                            setRecordingState(MediaUtil.RECORDING_STATE.STATE_WAITING_FOR_VOICE);
                            callbackRecorder.tooShort();
                        }
                    }
                    // Quiet windows continue here before the copy below, so silent reads are never
                    // added to the saved audio.
                    volIndex ++;
                    continue;
                }

                // Measured from voice onset, so a take that never goes quiet still ends; its
                // length is the whole elapsed time.
                long diffTime = System.currentTimeMillis() - recordTimeStart;
                if (diffTime > timeout) {
                    Log.i("recorderutil", "Timeout exceeded, we should finish");
                    saveToFile(recordedByteSize, recordedBuffer);
                    recordComplete();

                    absoluteDuringTime = diffTime;
                    Log.i("recorderutil", "absoluteDuringTime2:" + absoluteDuringTime);
                }
                // Appends the loud read and advances the write offset by the number of bytes read.
                System.arraycopy(buffer, 0, recordedBuffer, recordedByteSize, bufferReadResult);
                recordedByteSize += bufferReadResult;

                volIndex ++;
                silence_start_time = -1;
            }
            else if (recordingState == MediaUtil.RECORDING_STATE.STATE_PLAYING) {
                // PLAYING idles in 200 ms sleeps until playCompleted returns the state to
                // WAITING_FOR_VOICE.
                if (!paused) {
                    paused = true;
                    firstVol = -1;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Log.e("recorderutil", "Interrupt", e);
                }
                containSound = false;
            }
            else if (recordingState == MediaUtil.RECORDING_STATE.STATE_PAUSED)
            {
                if (!paused) {
                Log.i("recorderutil", "                MediaUtil.RECORDING_STATE.STATE_PAUSED");
                paused = true;
                firstVol = -1;
                }
                // Dropping the sample id means playRecord() needs a new loadNewSound() after a
                // pause.
                recordedSound = 0;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Log.e("recorderutil", "Interrupt", e);
                }
            }
        }
        // Reached only once running is false, whether through cancel() or from inside the loop.
        terminate();
    }

    @Override
    public void resume() {
        Log.i("recorderutil", "RecorderUtil: resume()");
        // Only a paused recorder moves on to waiting; in any other state this just clears paused.
        if (recordingState == MediaUtil.RECORDING_STATE.STATE_PAUSED) {
            setRecordingState(MediaUtil.RECORDING_STATE.STATE_WAITING_FOR_VOICE);
        }
        paused = false;
    }

    /**
     * A plain field write; the loop acts on it at the start of its next pass.
     */
    public void setRecordingState(MediaUtil.RECORDING_STATE recordingState) {
        this.recordingState = recordingState;
    }

    @Override
    public void stopRecording() {
        Log.i("recorderutil", "stopRecording, loadCompleted = " + loadCompleted);
        // If no new sound has loaded since the last take finished, completion is reported at once,
        // because no playback will schedule it.
        if (!loadCompleted) {
            Log.i("recorderutil", "RecorderUtilImpl: stopRecording() call playComplete");
            callbackRecorder.playComplete();
        }
    }

    /**
     * Set by the loop on entering PAUSED or PLAYING, so the ambient reset and the log line happen
     * once per stay.
     */
    boolean paused = false;
    /**
     * volatile, so a cancel() from another thread is seen by the loop.
     */
    volatile boolean running = true;

    /**
     * Posted by playRecord() after the estimated playback time; it reports completion and re-arms
     * voice detection.
     */
    private Runnable playCompleted = new Runnable() {
        @Override
        public void run() {
            Log.i("recorderutil", "call playComplete");
            callbackRecorder.playComplete();
            setRecordingState(MediaUtil.RECORDING_STATE.STATE_WAITING_FOR_VOICE);
        }
    };
}
