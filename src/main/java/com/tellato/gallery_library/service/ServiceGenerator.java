package com.tellato.gallery_library.service;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services returning RxJava 2 types, with JSON through Gson. The system property
 * "servicegenerator.baseUrl", when set, replaces the base URL the caller gives (e.g. to reach a
 * service on this machine).
 */
public final class ServiceGenerator {

    public static final String BASE_URL_PROPERTY = "servicegenerator.baseUrl";

    private ServiceGenerator() {
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // The property wins whenever it is set. A new Retrofit is built on every call. Retrofit
        // rejects a base URL that does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
