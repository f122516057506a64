package com.tellato.android.crosspromo;

/**
 * Common type of the cross-promotion classes (DownloadAdsRx, AdAdapter); they read no constants
 * from it.
 */
public interface CrossPromoConst {
}
