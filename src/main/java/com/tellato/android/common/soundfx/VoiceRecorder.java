/*
 * Test activity with two toggle buttons. One records the microphone to a 3GP file with
 * MediaRecorder; the other loads that file into a SoundPool, whose load listener starts playback.
 * onCreate() builds the layout and the pool and loads the file once, so a finished load, whether
 * from startup or from the play button, plays the sound through triggerSoundPool(). Stopping
 * releases the player and stops the stream, onPause() releases the recorder and the player, and
 * onDestroy() releases the pool.
 */
package com.tellato.android.common.soundfx;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

public class VoiceRecorder extends Activity {
  private static final String LOG_TAG = "AudioRecordTest";
  private static String mFileName = null;

  private RecordButton mRecordButton = null;
  private MediaRecorder mRecorder = null;

  private PlayButton mPlayButton = null;
  private MediaPlayer mPlayer = null;

  Equalizer mEqualizer=null;

  /**
   * Sample id of the most recent load, replaced by each startPlaying().
   */
  int soundId;
  /**
   * Stream id returned by play(); stopPlaying() stops that stream.
   */
  int stream;
  private SoundPool sndPool = null;

  /**
   * true starts and false stops; PlayButton alternates the two.
   */
  private void onPlay(boolean start) {
    if (start) {
      startPlaying();
    } else {
      stopPlaying();
    }
  }

  private void onRecord(boolean start) {
    if (start) {
      startRecording();
    } else {
      stopRecording();
    }
  }

  private void mediaPlayerFromRaw() {
  }


  private void mediaPlayerFromStorage() {
    try {
      mPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp");
      mPlayer.prepare();
      mPlayer.start();
    } catch (IOException e) {
      Log.e(LOG_TAG, "prepare() failed");
    }
  }

  /**
   * Called from the pool's load listener, so every load completion starts playback of soundId.
   */
  static void triggerSoundPool(VoiceRecorder voiceRecorder) {
    voiceRecorder.soundPoolFromRaw();
  }

  private void  soundPoolFromRaw() {
      // Left volume 0.4, right 1.6, priority 1, played once at 1.7× speed.
      stream = sndPool.play(soundId, 0.4f, 1.6f, 1, 0, 1.7f);
  }

  private void startPlaying() {
    mPlayer = new MediaPlayer();
    // Playback does not start here; it starts from the load listener when the load finishes.
    soundId = sndPool.load(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp", 1);
  }

  /**
   * Null checks are needed because onPause() may already have released the player, and
   * onDestroy() the pool.
   */
  private void stopPlaying() {
    if (mPlayer != null) {
      mPlayer.release();
      mPlayer = null;
    }

    if (sndPool != null)
      sndPool.stop(stream);
  }

  /**
   * Writes AMR-NB in 3GP to the same path the play button loads. A prepare() failure is logged and
   * the recorder released.
   */
  private void startRecording() {
    mRecorder = new MediaRecorder();
    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    mRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp");
    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

    try {
      mRecorder.prepare();
      mRecorder.start();
    } catch (IOException e) {
      Log.e(LOG_TAG, "prepare() failed");
      mRecorder.release();
      mRecorder = null;
    }
  }

  /**
   * Nothing to stop when start failed or onPause() released the recorder. stop() throws when no
   * audio came in; the recorder is released either way.
   */
  private void stopRecording() {
    if (mRecorder == null)
      return;

    try {
      mRecorder.stop();
    } catch (RuntimeException e) {
      Log.e(LOG_TAG, "stop() failed");
    }
    mRecorder.release();
    mRecorder = null;
  }

  /**
   * The label shows the next action. mStartRecording flips after each click, so the first click
   * starts recording and the clicks then alternate between stop and start.
   */
  class RecordButton extends Button {
    boolean mStartRecording = true;

    View.OnClickListener clicker = new View.OnClickListener() {
      public void onClick(View v) {
        onRecord(mStartRecording);
        if (mStartRecording) {
          setText("Stop recording");
        } else {
          setText("Start recording");
        }
        mStartRecording = !mStartRecording;
      }
    };

    public RecordButton(Context ctx) {
      super(ctx);
      setText("Start recording");
      setOnClickListener(clicker);
    }
  }

  /**
   * Same toggle scheme as RecordButton, driving onPlay() instead.
   */
  class PlayButton extends Button {
    boolean mStartPlaying = true;

    View.OnClickListener clicker = new View.OnClickListener() {
      public void onClick(View v) {
        onPlay(mStartPlaying);
        if (mStartPlaying) {
          setText("Stop playing");
        } else {
          setText("Start playing");
        }
        mStartPlaying = !mStartPlaying;
      }
    };

    public PlayButton(Context ctx) {
      super(ctx);
      setText("Start playing");
      setOnClickListener(clicker);
    }
  }

  public VoiceRecorder() {
    mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
    mFileName += "/audiorecordtest.3gp";
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    LinearLayout layout = new LinearLayout(this);
    mRecordButton = new RecordButton(this);
    layout.addView(mRecordButton,
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            0));
    mPlayButton = new PlayButton(this);
    layout.addView(mPlayButton,
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            0));
    setContentView(layout);

    // Created once per activity with 16 streams on the music stream type.
    sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
    sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        VoiceRecorder.triggerSoundPool(VoiceRecorder.this);
      }
    });

    String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sound123.3gp";
    // This first load also fires the listener, so the saved file plays once when loading finishes
    // after startup.
    soundId = sndPool.load(filename, 1);

  }

  @Override
  public void onPause() {
    super.onPause();
    // Recorder and player are released without stop(); the null fields tell the stop methods there
    // is nothing left to stop.
    if (mRecorder != null) {
      mRecorder.release();
      mRecorder = null;
    }

    if (mPlayer != null) {
      mPlayer.release();
      mPlayer = null;
    }
  }

  /**
   * The pool lives until the activity ends, so the play button works after a pause and resume.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (sndPool != null) {
      sndPool.release();
      sndPool = null;
    }
  }
}
