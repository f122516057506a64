/*
 * Sends one click event for a single cross-promo ad as soon as an instance is constructed. The
 * constructor stores the context and ad, then runs init, which builds the API client and
 * subscribes to the click request on the RxJava io scheduler. The outcome is only logged.
 */
package com.tellato.android.crosspromo;

import android.content.Context;

import io.reactivex.disposables.Disposable;

import com.tellato.android.ads.CrossPromoAPI;
import com.tellato.android.common.tools.CMLog;
import com.tellato.gallery_library.service.ServiceGenerator;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Observer;

public class ClickAdsRx {

    String TAG = "CrossPromo";

    Context context;
    LinkedAd linkedAd;
    CrossPromoAPI crossPromoAPI;

    /**
     * Creating the object is what sends the click; there is no separate call to make.
     */
    public ClickAdsRx(Context context, LinkedAd linkedAd) {
        this.context = context;
        this.linkedAd = linkedAd;
        init();
    }

    private void init() {
        try {

            crossPromoAPI = ServiceGenerator.createService(
                    CrossPromoAPI.class,
                    "https://promo-api.example");

            // The Disposable is not stored and the response is ignored, so the request runs off
            // the caller's thread with no result returned.
            crossPromoAPI.saveClickEvent(linkedAd.getAppClickRequest())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object response) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Asynchronous network or server failures arrive here and are only
                            // logged, without a Crashlytics report.
                            CMLog.e(TAG, "error sending click", e);
                        }

                        @Override
                        public void onComplete() {
                            CMLog.d(TAG, "click send completed");
                        }
                    });
        } catch (Exception e) {
            // Only synchronous failures, such as those thrown while creating the service or
            // building the click request, reach this catch.
            FirebaseCrashlytics.getInstance().recordException(e);
            CMLog.w(TAG, "Error initializing cross promo api: " + e.getLocalizedMessage());
        }
    }
}
