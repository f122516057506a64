package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/**
 * Told the cross-promotion ad the user clicked.
 */
public interface OnCrossClickListener {
    /**
     * CrossLinkPreference calls this before it opens the link, so it runs even when opening fails.
     */
    void onItemClick(LinkedAd linkedAd);
}
