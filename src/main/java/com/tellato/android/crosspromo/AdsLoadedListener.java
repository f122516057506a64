package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

import java.util.List;

/**
 * Told the ads DownloadAdsRx has found for its location, when there are any.
 */
public interface AdsLoadedListener {
    /**
     * Called with the ads DownloadAdsRx found for its location.
     */
    void onAdLoaded(List<LinkedAd> ads);
}
