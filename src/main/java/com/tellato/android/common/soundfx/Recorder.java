package com.tellato.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * run records from the microphone until sound is followed by more than 500 ms of quiet, then
 * writes a WAV file and plays it back.
 */
public class Recorder implements Runnable
{

	private static final String LOG_TAG = "AudioRecordTest";
	private static int RECORDER_SAMPLERATE = 8000;
	private static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int RECORDER_BPP = 16;
	private int bufferSizeInBytes;

	private AudioRecord audioRecorder = null;
	private SoundPool sndPool = null;

	int recordedSound = 0;
	int limitValue = 50;

	public Recorder()
	{

		Log.i(LOG_TAG, "++++Zaczynamy onCreate");

		bufferSizeInBytes = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		// The load listener plays each sample once loading ends, so every saved recording is
		// played automatically.
		sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
			{
				Log.i(LOG_TAG, "Jestesmy w onLoadComplete");
				playSound();
			}
		});
	}

	private void initAudioRecord()
	{
		if (audioRecorder == null || audioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED)
		{
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, bufferSizeInBytes);
		}
	}

	private void playSound()
	{
		// The arguments are left 0.40, right 1.60, priority 1, no loop and playback rate 1.70.
		sndPool.play(recordedSound, (float) 0.40, (float) 1.60, 1, 0, (float) 1.70);
	}

	private void saveToFile(int pos, byte[] recordedSoundBytes)
	{
		Log.i(LOG_TAG, "Save audio to file.");

		String path = android.os.Environment.getExternalStorageDirectory().getPath();
		File dir = new File(path, "AudioRecorder");

		if (!dir.exists())
		{
			dir.mkdirs();
		}

		// The name comes from the current milliseconds, so two saves in the same millisecond use
		// the same file.
		final String filePath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav";

		// Good old WavHeader stuff
		long totalDataLen = pos;
		long totalAudioLen = totalDataLen;
		// 8000 samples/s × 1 channel × 16 bits / 8 = 16000 bytes per second.
		long byteRate = RECORDER_SAMPLERATE * 1 * RECORDER_BPP / 8;
		long longsampleRate = RECORDER_SAMPLERATE;
		// The RIFF size excludes its own 8-byte id and size, so it is 44 - 8 = 36 plus the data;
		// 32000 data bytes give 32036.
		long totalLen = totalAudioLen + 36;
		byte[] wavHeader = new byte[pos + 44];

		byte first, second, third, fourth;
		// Data chunk size, little-endian, is written at offsets 40 to 43.
		first = (byte) (totalDataLen & 0xff);
		second = (byte) ((totalDataLen >> 8) & 0xff);
		third = (byte) ((totalDataLen >> 16) & 0xff);
		fourth = (byte) ((totalDataLen >> 24) & 0xff);
		wavHeader[0] = 0x52;
		wavHeader[1] = 0x49;
		wavHeader[2] = 0x46;
		wavHeader[3] = 0x46; // "RIFF"
		wavHeader[4] = (byte) (totalLen & 0xff);
		wavHeader[5] = (byte) ((totalLen >> 8) & 0xff);
		wavHeader[6] = (byte) ((totalLen >> 16) & 0xff);
		wavHeader[7] = (byte) ((totalLen >> 24) & 0xff); // Remaining
		// file size
		wavHeader[8] = 0x57;
		wavHeader[9] = 0x41;
		wavHeader[10] = 0x56;
		wavHeader[11] = 0x45; // WAVE
		wavHeader[12] = 0x66;
		wavHeader[13] = 0x6d;
		wavHeader[14] = 0x74;
		wavHeader[15] = 0x20; // 'fmt '
		wavHeader[16] = 16; // Length of format data
		wavHeader[17] = 0;
		wavHeader[18] = 0;
		wavHeader[19] = 0;
		wavHeader[20] = 0x0001;
		wavHeader[21] = 0;
		wavHeader[22] = (byte) 1; // Number of channels
		wavHeader[23] = 0;
		wavHeader[24] = (byte) (longsampleRate & 0xff);
		wavHeader[25] = (byte) ((longsampleRate >> 8) & 0xff);
		wavHeader[26] = (byte) ((longsampleRate >> 16) & 0xff);
		wavHeader[27] = (byte) ((longsampleRate >> 24) & 0xff);
		wavHeader[28] = (byte) (byteRate & 0xff);
		wavHeader[29] = (byte) ((byteRate >> 8) & 0xff);
		wavHeader[30] = (byte) ((byteRate >> 16) & 0xff);
		wavHeader[31] = (byte) ((byteRate >> 24) & 0xff);
		wavHeader[32] = (byte) (1 * RECORDER_BPP / 8); // block align
		wavHeader[33] = 0;
		wavHeader[34] = (byte) 0x10;
		wavHeader[35] = 0;
		wavHeader[36] = 0x64;
		wavHeader[37] = 0x61;
		wavHeader[38] = 0x74;
		wavHeader[39] = 0x61; // 'data'

		wavHeader[40] = first;
		wavHeader[41] = second;
		wavHeader[42] = third;
		wavHeader[43] = fourth;

		for (int rbs = 0; rbs < pos; rbs++)
		{
			wavHeader[44 + rbs] = recordedSoundBytes[rbs];
		}

		FileOutputStream setrem = null;

		try
		{
			setrem = new FileOutputStream(filePath);

			try
			{
				Log.i(LOG_TAG, "Piszemy do pliku " + filePath);
				setrem.write(wavHeader);
			}
			catch (IOException ex)
			{
				Log.e(LOG_TAG, "IOException", ex);
			}

			Log.i(LOG_TAG, "Probujemy zrobic load sndPool");
			// The file is loaded even if the write failed; the listener plays it once loading
			// finishes.
			recordedSound = sndPool.load(filePath, 1);
			Log.i(LOG_TAG, "po load sndPool");
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, "FileNotFoundException", ex);
		}
		finally
		{
			if (setrem != null)
			{
				try
				{
					setrem.close();
				}
				catch (IOException e1)
				{
					Log.e(LOG_TAG, "Failed to clos setrem", e1);
				}
			}
		}
	}

	private void startRecording()
	{
		initAudioRecord();

		audioRecorder.startRecording();

		byte bData[] = new byte[bufferSizeInBytes];
		float[] md = new float[3];
		// At 16000 bytes per second this holds 5292000 / 16000 = 330.75 s of audio; a take that
		// fills it is saved as it stands.
		byte RecordedSound[] = new byte[5292000];
		int counter = 0, interval = 0, soundSemaphore = 0;
		float temp = 0;
		long timeWithoutSound = -1;

		pw: while (true)
		{
			int iBytes = audioRecorder.read(bData, 0, bufferSizeInBytes);

			temp = 0;
			for (int i = 0; i < iBytes; i += 2)
			{
				short s2 = (short) (bData[i] & 0xff | bData[i + 1] << 8);
				int s1 = Math.abs(s2);
				temp += (float) s1 / (iBytes / 2);
			}

			// md keeps the levels of the last three buffers, and their sum is compared with
			// limitValue.
			md[counter % 3] = temp;
			temp = 0;
			for (int i = 0; i < 3; i++)
			{
				temp += md[i];
			}
			// Before the first loud sum, quiet buffers are dropped without being stored.
			if (temp >= 0 && temp <= limitValue && soundSemaphore == 0)
			{
				Log.i(LOG_TAG, "1");
				++counter;
				continue;
			}
			else if (temp > limitValue && soundSemaphore == 0)
			{
				Log.i(LOG_TAG, "2");

				soundSemaphore = 1;
			}
			Log.i(LOG_TAG, "temp = " + temp);

			if (temp >= 0 && temp <= limitValue && soundSemaphore == 1)
			{
				// The quiet timer starts at the first quiet buffer after sound, and a loud buffer
				// resets it. Quiet buffers are never stored.
				if (timeWithoutSound < 0)
				{
					timeWithoutSound = System.currentTimeMillis();
				}
				long currentTime = System.currentTimeMillis() - timeWithoutSound;
				if (timeWithoutSound > 0 && currentTime > 500)
				{
					Log.i(LOG_TAG, "Dluzsza cisza, trzeba konczyc");
					saveToFile(interval, RecordedSound);
					break pw;
				}

				++counter;
				continue;
			}
			else
			{
				// Only loud buffers are appended, and interval ends up as the data length passed
				// to saveToFile.
				if (interval + iBytes > RecordedSound.length)
				{
					saveToFile(interval, RecordedSound);
					break pw;
				}
				System.arraycopy(bData, 0, RecordedSound, interval + 0 + 0, iBytes);
				interval += iBytes;
				timeWithoutSound = -1;
				Log.i(LOG_TAG, "Koniec nagrywania");
			}
			++counter;

			Log.i(LOG_TAG, "Zakonczono nagrywanie");
		}

		// The loop exits only after a save. Nulling the recorder makes initAudioRecord build a new
		// one next time.
		audioRecorder.stop();
		audioRecorder.release();
		audioRecorder = null;
	}

	@Override
	public void run()
	{
		// Any exception is logged, and the recorder is then released, which also stops it.
		try
		{
			startRecording();

		}
		catch (Exception ee)
		{
			Log.e(LOG_TAG, "=======Jakis inny niespodziewany exception");
			if (audioRecorder != null)
			{
				audioRecorder.release();
				audioRecorder = null;
			}
		}
	}
}
