/*
 * Runs as an AsyncTask whose background step does no work and returns null, so executing it only
 * writes one debug log line before and one after, both on the UI thread.
 */
package com.tellato.android.common.gtm;

import android.os.AsyncTask;
import android.util.Log;

public class DownloadTagManager extends AsyncTask<Object, Void, Void> {

    private static final String TAG = "DownloadTagManagerFast";

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "Preapring....");
    }

    @Override
    protected Void doInBackground(Object... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "Tag manager downloaded...");
    }
}
