package com.brirovan.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Must end in "/": Retrofit requires it, and endpoint paths resolve under it.
     */
    private static final String BASE_URL = "https://api.backend.example/panel-administracion/api/";


    /**
     * Each call builds a new, separate Retrofit instance. The system property "brirovan.api.url", when set,
     * points it at another server (the replacement in stubs/ on this machine).
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(System.getProperty("brirovan.api.url", BASE_URL)).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
