package com.tellato.android.ads;

import com.jalbeza.crosspromo.dto.AppClickRequest;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.jalbeza.crosspromo.dto.LinkedAdMeta;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cross-promotion service (Retrofit): when the ads of an app's location last changed, the
 * ads themselves, and the click record.
 */
public interface CrossPromoAPI {

    /**
     * Paths are relative to the Retrofit base URL. Each Observable makes its request only when it
     * is subscribed.
     */
    @GET("crossmeta")
    Observable<LinkedAdMeta> crossmeta(@Query("packageName") String packageName, @Query("location") String location);

    @GET("cross")
    Observable<List<LinkedAd>> cross(@Query("packageName") String packageName, @Query("location") String location);

    @POST("click")
    Observable<ResponseBody> saveClickEvent(@Body AppClickRequest appClickRequest);
}
