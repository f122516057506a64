// Stand-in for Google Mobile Ads' InitializationStatus: the SDK's start result (no adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
