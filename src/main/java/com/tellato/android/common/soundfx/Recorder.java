/*
 * Records mono 16-bit microphone audio at 8000 Hz on the thread that runs it, keeps only loud
 * stretches, and writes them as a WAV file that it then plays back through a SoundPool. The read
 * loop waits for the summed level of the last three buffers to exceed limitValue and appends each
 * loud buffer. It ends after more than 500 ms of unbroken quiet or when the store is full.
 * saveToFile puts a 44-byte header in front of the data, writes the file and loads it into the
 * pool, and the pool's load callback plays it.
 */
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

public class Recorder implements Runnable
{

	private static final String LOG_TAG = "AudioRecordTest";
	private static int RECORDER_SAMPLERATE = 8000;
	private static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int RECORDER_BPP = 16;
	/**
	 * Smallest buffer AudioRecord accepts for these settings; it sizes both the recorder and each
	 * read, so one read returns at most this many bytes.
	 */
	private int bufferSizeInBytes;

	private AudioRecord audioRecorder = null;
	private SoundPool sndPool = null;

	/**
	 * Sound ID returned by SoundPool.load in saveToFile; 0 until a file has been loaded.
	 */
	int recordedSound = 0;
	/**
	 * Threshold for the sum of the last three buffer levels; each level is a mean absolute 16-bit
	 * sample value, so the sum can reach about 3 * 32768.
	 */
	int limitValue = 50;

	public Recorder()
	{

		Log.i(LOG_TAG, "++++Zaczynamy onCreate");

		bufferSizeInBytes = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

		// Pool of up to 16 simultaneous streams on the music stream type; the load listener plays
		// each sound as soon as it finishes loading, which is how a saved take gets played.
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
		// A new AudioRecord is built only when there is none or the last one failed to initialise;
		// startRecording sets it to null after each take, so normally every run builds a fresh
		// one.
		if (audioRecorder == null || audioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED)
		{
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, bufferSizeInBytes);
		}
	}

	private void playSound()
	{
		// Plays the last loaded sound once (loop 0) at priority 1, with the given left and right
		// volumes and a playback rate of 1.7.
		sndPool.play(recordedSound, (float) 0.40, (float) 1.60, 1, 0, (float) 1.70);
	}

	private void saveToFile(int dataLength, byte[] recordedSoundBytes)
	{
		Log.i(LOG_TAG, "Save audio to file.");

		String path = android.os.Environment.getExternalStorageDirectory().getPath();
		File dir = new File(path, "AudioRecorder");

		if (!dir.exists())
		{
			dir.mkdirs();
		}

		// The file is named by the current time in milliseconds, so each take gets its own file in
		// AudioRecorder under external storage.
		final String filePath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav";

		// Good old WavHeader stuff
		long totalDataLen = dataLength;
		long totalAudioLen = totalDataLen;
		// 8000 samples per second * 1 channel * 2 bytes = 16000 bytes per second.
		long byteRate = RECORDER_SAMPLERATE * 1 * RECORDER_BPP / 8;
		long longsampleRate = RECORDER_SAMPLERATE;
		// The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
		// e.g. 32000 data bytes give 32036.
		long totalLen = totalAudioLen + 36;
		byte[] wavBytes = new byte[dataLength + 44];

		byte first, second, third, fourth;
		// The data size is split into little-endian bytes for the 'data' chunk length at offsets
		// 40 to 43; e.g. 32000 (0x7D00) gives 0x00, 0x7D, 0x00, 0x00.
		first = (byte) (totalDataLen & 0xff);
		second = (byte) ((totalDataLen >> 8) & 0xff);
		third = (byte) ((totalDataLen >> 16) & 0xff);
		fourth = (byte) ((totalDataLen >> 24) & 0xff);
		wavBytes[0] = 0x52;
		wavBytes[1] = 0x49;
		wavBytes[2] = 0x46;
		wavBytes[3] = 0x46; // "RIFF"
		wavBytes[4] = (byte) (totalLen & 0xff);
		wavBytes[5] = (byte) ((totalLen >> 8) & 0xff);
		wavBytes[6] = (byte) ((totalLen >> 16) & 0xff);
		wavBytes[7] = (byte) ((totalLen >> 24) & 0xff); // Remaining
		// file size
		wavBytes[8] = 0x57;
		wavBytes[9] = 0x41;
		wavBytes[10] = 0x56;
		wavBytes[11] = 0x45; // WAVE
		wavBytes[12] = 0x66;
		wavBytes[13] = 0x6d;
		wavBytes[14] = 0x74;
		wavBytes[15] = 0x20; // 'fmt '
		wavBytes[16] = 16; // Length of format data
		wavBytes[17] = 0;
		wavBytes[18] = 0;
		wavBytes[19] = 0;
		// Audio format 1 means uncompressed PCM.
		wavBytes[20] = 0x0001;
		wavBytes[21] = 0;
		wavBytes[22] = (byte) 1; // Number of channels
		wavBytes[23] = 0;
		wavBytes[24] = (byte) (longsampleRate & 0xff);
		wavBytes[25] = (byte) ((longsampleRate >> 8) & 0xff);
		wavBytes[26] = (byte) ((longsampleRate >> 16) & 0xff);
		wavBytes[27] = (byte) ((longsampleRate >> 24) & 0xff);
		wavBytes[28] = (byte) (byteRate & 0xff);
		wavBytes[29] = (byte) ((byteRate >> 8) & 0xff);
		wavBytes[30] = (byte) ((byteRate >> 16) & 0xff);
		wavBytes[31] = (byte) ((byteRate >> 24) & 0xff);
		// Block align: 1 channel * 2 bytes = 2 bytes per sample frame.
		wavBytes[32] = (byte) (1 * RECORDER_BPP / 8); // block align
		wavBytes[33] = 0;
		wavBytes[34] = RECORDER_BPP;
		wavBytes[35] = 0;
		wavBytes[36] = 0x64;
		wavBytes[37] = 0x61;
		wavBytes[38] = 0x74;
		wavBytes[39] = 0x61; // 'data'

		wavBytes[40] = first;
		wavBytes[41] = second;
		wavBytes[42] = third;
		wavBytes[43] = fourth;

		// Copies the audio right after the 44-byte header.
		for (int i = 0; i < dataLength; i++)
		{
			wavBytes[44 + i] = recordedSoundBytes[i];
		}

		FileOutputStream outputStream = null;

		try
		{
			outputStream = new FileOutputStream(filePath);

			try
			{
				Log.i(LOG_TAG, "Piszemy do pliku " + filePath);
				outputStream.write(wavBytes);
			}
			catch (IOException ex)
			{
				Log.e(LOG_TAG, "IOException", ex);
			}

			Log.i(LOG_TAG, "Probujemy zrobic load sndPool");
			// The returned ID is kept so that playSound, called from the load listener, plays this
			// file.
			recordedSound = sndPool.load(filePath, 1);
			Log.i(LOG_TAG, "po load sndPool");
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, "FileNotFoundException", ex);
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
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

		// Holds one read's worth of raw little-endian 16-bit samples.
		byte buffer[] = new byte[bufferSizeInBytes];
		float[] lastLevels = new float[3];
		// At 16000 bytes per second this holds 5292000 / 16000 = 330.75 s of audio; a take that
		// fills it is saved as it stands.
		byte recordedSoundBytes[] = new byte[5292000];
		// counter picks the lastLevels slot; soundSemaphore turns 1 at the first loud sum and
		// never goes back, so any quiet after that counts toward the stop timer.
		int counter = 0, recordedByteSize = 0, soundSemaphore = 0;
		float level = 0;
		long silenceStartTime = -1;

		readLoop: while (true)
		{
			int bytesRead = audioRecorder.read(buffer, 0, bufferSizeInBytes);

			level = 0;
			for (int i = 0; i < bytesRead; i += 2)
			{
				// Rebuilds a signed 16-bit sample from two little-endian bytes: the low byte is
				// masked to 0..255 and the high byte keeps its sign when shifted.
				short sample = (short) (buffer[i] & 0xff | buffer[i + 1] << 8);
				int amplitude = Math.abs(sample);
				// Adds each sample's share of the mean, giving the buffer's average absolute
				// amplitude; e.g. 640 bytes are 320 samples, each adding amplitude / 320.
				level += (float) amplitude / (bytesRead / 2);
			}

			// lastLevels keeps the levels of the last three buffers, and their sum is compared with
			// limitValue.
			lastLevels[counter % 3] = level;
			level = 0;
			for (int i = 0; i < 3; i++)
			{
				level += lastLevels[i];
			}
			// Before the first loud sum, quiet buffers are dropped without being stored.
			if (level >= 0 && level <= limitValue && soundSemaphore == 0)
			{
				Log.i(LOG_TAG, "1");
				++counter;
				continue;
			}
			else if (level > limitValue && soundSemaphore == 0)
			{
				Log.i(LOG_TAG, "2");

				// The buffer that crossed the threshold falls through to the else branch below and
				// is stored.
				soundSemaphore = 1;
			}
			Log.i(LOG_TAG, "temp = " + level);

			if (level >= 0 && level <= limitValue && soundSemaphore == 1)
			{
				// The quiet timer starts at the first quiet buffer after sound, and a loud buffer
				// resets it. Quiet buffers are never stored.
				if (silenceStartTime < 0)
				{
					silenceStartTime = System.currentTimeMillis();
				}
				long silenceDuration = System.currentTimeMillis() - silenceStartTime;
				// The take ends once quiet has lasted more than 500 ms, and what was stored so far
				// is saved.
				if (silenceStartTime > 0 && silenceDuration > 500)
				{
					Log.i(LOG_TAG, "Dluzsza cisza, trzeba konczyc");
					saveToFile(recordedByteSize, recordedSoundBytes);
					break readLoop;
				}

				++counter;
				continue;
			}
			else
			{
				// Only loud buffers are appended, and recordedByteSize ends up as the data length passed
				// to saveToFile.
				if (recordedByteSize + bytesRead > recordedSoundBytes.length)
				{
					saveToFile(recordedByteSize, recordedSoundBytes);
					break readLoop;
				}
				System.arraycopy(buffer, 0, recordedSoundBytes, recordedByteSize, bytesRead);
				recordedByteSize += bytesRead;
				silenceStartTime = -1;
				Log.i(LOG_TAG, "Koniec nagrywania");
			}
			++counter;

			Log.i(LOG_TAG, "Zakonczono nagrywanie");
		}

		// Reached only after a break out of readLoop; the recorder is stopped, released and
		// cleared so that initAudioRecord builds a new one next time.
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
