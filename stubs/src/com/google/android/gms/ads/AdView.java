// Stand-in for Google Mobile Ads' AdView: a banner view sized by its AdSize; a load reports a plain
// loaded ad (or no fill, see LoadAdError) to its listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // This loads even with no ad size or unit id set; the SDK throws without them.
        final LoadAdError error = LoadAdError.fromSetting();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (error == null) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
        }
    }
}
