/*
 * Tests the sound capture and playback classes against a fake microphone built by speak, which
 * paces reads at 20 ms and returns tone or silence by read index. RecorderUtilImpl2 and Recorder
 * run on their own threads, and assertWav checks their files byte for byte, with lengths worked
 * out from counts of loud and quiet reads. VoiceRecorder is driven through its two buttons, with
 * MediaRecorder and SoundPool inspected through shadows and through private fields read by
 * reflection. Two custom shadows make prepare or stop throw, to check that recorders are still
 * released. MediaUtil's transition table is checked directly.
 */
package com.tellato.android.common.soundfx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

@RunWith(RobolectricTestRunner.class)
public class SoundFxTest {

    @Test
    public void voiceBetweenSilencesIsWrittenAsWav() throws Exception {
        // Reads 3 to 42 are loud: 40 reads of tone between silences.
        speak(3, 43);
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch complete = new CountDownLatch(1);
        RecorderUtilImpl2 recorder = new RecorderUtilImpl2();
        // initRecorder blocks, so it runs on its own thread while this one waits on the latches.
        Thread loop = new Thread(() -> recorder.initRecorder(new RecorderUtil.CallbackRecorder() {
            @Override public void recordStarted() { started.countDown(); }
            @Override public void recordComplete() { complete.countDown(); }
            @Override public void tooShort() { }
            @Override public void newSoundLoaded() { }
            @Override public void playComplete() { }
        }, 100, 10000, wav.getPath()));
        // A daemon thread, so a loop that never ends cannot keep the test JVM alive.
        loop.setDaemon(true);
        loop.start();

        // Polled until the recorder's loop has started and reached the paused state, and only then
        // resumed.
        while (recorder.getRecordingState() != RECORDING_STATE.STATE_PAUSED) {
            Thread.sleep(10);
        }
        recorder.resume();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(complete.await(10, TimeUnit.SECONDS));
        // cancel stops the loop so that join can return; join waits at most 5 s.
        recorder.cancel();
        // The file then holds 39 × 8000 = 312000 bytes of tone and 41 × 8000 = 328000 bytes of
        // data in all.
        loop.join(5000);

        // Kept: the 39 loud reads after the triggering one, then the two quiet reads during which
        // the three-read level window still holds sound (8000 bytes a read)
        assertWav(wav, 39 * 8000, 41 * 8000);
    }

    @Test
    public void recorderSavesTheTakeToStorageAndPlaysItOnceLoaded() throws Exception {
        // The same 40 loud reads as the test above.
        speak(3, 43);
        Recorder recorder = new Recorder();
        Thread take = new Thread(recorder);
        // The take must finish within the 10 s join for the file checks below to pass.
        take.start();
        take.join(10000);

        // Every loud read (4000 bytes a read) and the two quiet ones the level window still holds
        File[] saved = new File(Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles();
        assertEquals(1, saved.length);
        // At 4000 bytes a read, 40 loud reads give 160000 bytes of tone and 42 reads give 168000
        // bytes of data.
        assertWav(saved[0], 40 * 4000, 42 * 4000);
        // The pool is read from the private sndPool field; notifying it that the saved path loaded
        // is what lets the recorder play the file.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(recorder, "sndPool"));
        pool.notifyPathLoaded(saved[0].getPath(), true);
        assertTrue(pool.wasPathPlayed(saved[0].getPath()));
    }

    @Test
    public void recorderKeepsSpeechAcrossShortPauses() throws Exception {
        // Pauses of 300 ms and 100 ms whose starts are 560 ms apart, then silence
        speak(3, 13, 28, 41, 46, 56);
        // Ranges 3–12, 28–40 and 46–55 are loud, 10 + 13 + 10 = 33 reads, with quiet gaps of 15
        // reads (300 ms) and 5 reads (100 ms).
        Thread take = new Thread(new Recorder());
        take.start();
        take.join(10000);

        // The 33 loud reads and the two quiet ones after each part, 4000 bytes a read
        File[] saved = new File(Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles();
        // The 44-byte header plus 39 reads of 4000 bytes: 44 + 156000 = 156044 bytes.
        assertEquals(44 + 39 * 4000, saved[0].length());
    }

    @Test
    public void voiceRecorderButtonsRecordToStorageAndPlayTheFile() {
        // Buttons are found by position: index 0 records and index 1 plays.
        VoiceRecorder activity = Robolectric.setupActivity(VoiceRecorder.class);
        Button record = button(activity, 0);
        Button play = button(activity, 1);
        // The fixed path under external storage that the activity records to and plays from.
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp";

        record.performClick();
        // Read after the first click, which has put the recorder in the private mRecorder field.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(file, recorder.getOutputPath());
        assertEquals("Stop recording", record.getText().toString());
        record.performClick();
        // The second click stops the recording and releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        play.performClick();
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "sndPool"));
        // Playback starts only once the pool reports the file loaded, which the shadow triggers
        // here.
        pool.notifyPathLoaded(file, true);
        assertTrue(pool.wasPathPlayed(file));
        assertEquals("Stop playing", play.getText().toString());
    }

    @Test
    public void voiceRecorderStopsAndPlaysAfterPauseAndResume() {
        ActivityController<VoiceRecorder> screen = Robolectric.buildActivity(VoiceRecorder.class).setup();
        Button record = button(screen.get(), 0);
        String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp";

        record.performClick();
        // Pausing and resuming mid-recording must leave the next click able to stop the recording
        // and reset the label, and the file must still play.
        screen.pause().resume();
        record.performClick();
        assertEquals("Start recording", record.getText().toString());
        button(screen.get(), 1).performClick();
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(screen.get(), "sndPool"));
        pool.notifyPathLoaded(file, true);
        assertTrue(pool.wasPathPlayed(file));
    }

    @Test
    @Config(shadows = ShadowUnwritableRecorder.class)
    public void voiceRecorderWhosePrepareFailsDoesNotStart() {
        VoiceRecorder activity = Robolectric.setupActivity(VoiceRecorder.class);
        Button record = button(activity, 0);

        record.performClick();
        // With prepare failing the activity keeps no recorder, so the second click leaves the
        // label on Start recording.
        assertNull(ReflectionHelpers.getField(activity, "mRecorder"));
        record.performClick();
        assertEquals("Start recording", record.getText().toString());
    }

    @Test
    @Config(shadows = ShadowSilentRecorder.class)
    public void recordersStoppedBeforeAnyAudioAreReleased() {
        // The static recorder is taken before start and stop so that the same instance can be
        // checked after recorderStop.
        MediaUtil.recorderConstruct();
        MediaRecorder meter = ReflectionHelpers.getStaticField(MediaUtil.class, "mRecorder");
        MediaUtil.recorderStart(new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.3gp").getPath());
        MediaUtil.recorderStop(false);
        // Released even though this shadow's stop throws.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(meter).getState());

        VoiceRecorder activity = Robolectric.setupActivity(VoiceRecorder.class);
        button(activity, 0).performClick();
        // Taken between the clicks, while the field holds the recording instance.
        MediaRecorder voice = ReflectionHelpers.getField(activity, "mRecorder");
        button(activity, 0).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(voice).getState());
    }

    @Test
    public void transitionTableAllowsOnlyTheListedMoves() {
        // Each call asks whether the table allows a move from the first state to the second.
        assertTrue(MediaUtil.contains(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_INITIALIZED));
        assertTrue(MediaUtil.contains(RECORDING_STATE.STATE_WRITING, RECORDING_STATE.STATE_PLAYING_START));
        // Paused leads only back to init; a state without a row goes nowhere
        assertFalse(MediaUtil.contains(RECORDING_STATE.STATE_PAUSED, RECORDING_STATE.STATE_RECORDING));
        assertFalse(MediaUtil.contains(RECORDING_STATE.STATE_ERROR, RECORDING_STATE.STATE_INIT));
    }

    /** Storage that cannot be written: prepare fails, and start on the unprepared recorder throws. */
    @Implements(MediaRecorder.class)
    public static class ShadowUnwritableRecorder extends ShadowMediaRecorder {
        @Override
        @Implementation
        @SneakyThrows
        protected void prepare() {
            throw new IOException("Read-only file system");
        }

        @Override
        @Implementation
        protected void start() {
            throw new IllegalStateException();
        }
    }

    /** A device's stop() right after start(), before any audio came in: it throws. */
    @Implements(MediaRecorder.class)
    public static class ShadowSilentRecorder extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    private static Button button(Activity activity, int index) {
        // The content view's first child is the ViewGroup that holds the buttons in order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) buttons.getChildAt(index);
    }

    /**
     * The microphone: 20 ms a read; a tone in the reads from each loud[i] up to loud[i + 1], else
     * silence. The tone's low byte is 128 or more, and its level is below a read's sample count.
     */
    private static void speak(int... loud) {
        // One counter for all reads made after speak is called, so read indexes run across every
        // AudioRecord the code creates.
        AtomicInteger reads = new AtomicInteger();
        // The provider supplies the microphone data for Robolectric's AudioRecord instances.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Pacing each read at 20 ms ties read indexes to time: 15 quiet reads last 300
                    // ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the read with zero bytes.
                    return 0;
                }
                int read = reads.getAndIncrement();
                boolean on = false;
                // loud holds pairs of start and exclusive end, so speak(3, 43) is loud on reads 3
                // to 42; the array needs an even length.
                for (int i = 0; i < loud.length; i += 2) {
                    on |= read >= loud[i] && read < loud[i + 1];
                }
                // Writes 16-bit little-endian samples, low byte first, across the whole requested
                // span.
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i += 2) {
                    audioData[i] = (byte) (on ? 0xf0 : 0);      // 0x03f0 = 1008
                    audioData[i + 1] = (byte) (on ? 0x03 : 0);
                }
                // Always reports a full read.
                return sizeInBytes;
            }
        });
    }

    /** A WAV file whose data is the loud tone for loudBytes, then silence up to dataSize. */
    private static void assertWav(File wav, int loudBytes, int dataSize) throws Exception {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        assertEquals(2, bytes[32]); // block align: one channel of 16 bits
        // The data size field is little-endian at offset 40; reading three bytes covers sizes
        // below 16777216.
        int size = (bytes[40] & 0xff) | (bytes[41] & 0xff) << 8 | (bytes[42] & 0xff) << 16;
        assertEquals(dataSize, size);
        // Nothing but the data may follow the 44-byte header.
        assertEquals(bytes.length - 44, size);
        byte[] take = new byte[dataSize];
        // Expected data: tone samples for loudBytes, then the array's zero bytes; for 40 and 42
        // reads of 4000 bytes that is 160000 tone bytes, then 8000 zero bytes.
        for (int i = 0; i < loudBytes; i += 2) {
            take[i] = (byte) 0xf0;
            take[i + 1] = 0x03;
        }
        assertArrayEquals(take, Arrays.copyOfRange(bytes, 44, bytes.length));
    }
}
