package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/**
 * Told each cross-promotion ad that is shown.
 */
public interface OnCrossViewListener {
    /**
     * CrossLinkPreference calls this on every bind, so an ad is reported again each time its row
     * is rebound.
     */
    void onItemView(LinkedAd linkedAd);
}
