package com.tellato.android.common.soundfx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RecorderUtilImpl2Test {

    @Test
    public void voiceBetweenSilencesIsWrittenAsWav() throws Exception {
        // The microphone: 20 ms per read; silence, then about 0.8 s of a loud tone, then silence.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                int read = reads.getAndIncrement();
                boolean loud = read >= 3 && read < 43;
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i += 2) {
                    audioData[i] = (byte) (loud ? 0x40 : 0);      // 0x1f40 = 8000
                    audioData[i + 1] = (byte) (loud ? 0x1f : 0);
                }
                return sizeInBytes;
            }
        });
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch complete = new CountDownLatch(1);
        RecorderUtilImpl2 recorder = new RecorderUtilImpl2();
        Thread loop = new Thread(() -> recorder.initRecorder(new RecorderUtil.CallbackRecorder() {
            @Override public void recordStarted() { started.countDown(); }
            @Override public void recordComplete() { complete.countDown(); }
            @Override public void tooShort() { }
            @Override public void newSoundLoaded() { }
            @Override public void playComplete() { }
        }, 100, 10000, wav.getPath()));
        loop.setDaemon(true);
        loop.start();

        while (recorder.getRecordingState() != MediaUtil.RECORDING_STATE.STATE_PAUSED) {
            Thread.sleep(10);
        }
        recorder.resume();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(complete.await(10, TimeUnit.SECONDS));
        recorder.cancel();
        loop.join(5000);

        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        int dataSize = (bytes[40] & 0xff) | (bytes[41] & 0xff) << 8 | (bytes[42] & 0xff) << 16;
        assertEquals(bytes.length - 44, dataSize);
        // Kept: the 39 loud reads after the triggering one, then the two quiet reads during which
        // the three-read level window still holds sound (8000 bytes a read)
        assertEquals(41 * 8000, dataSize);
        byte[] take = new byte[dataSize];
        for (int i = 0; i < 39 * 8000; i += 2) {
            take[i] = 0x40;
            take[i + 1] = 0x1f;
        }
        assertArrayEquals(take, Arrays.copyOfRange(bytes, 44, bytes.length));
    }
}
