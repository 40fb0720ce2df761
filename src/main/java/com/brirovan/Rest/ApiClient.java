package com.brirovan.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Must end in "/": Retrofit requires it, and endpoint paths resolve under it.
     */
    private static final String BASE_URL = "https://api.backend.example/panel-administracion/api/";


    /**
     * Each call builds a new, separate Retrofit instance.
     */
    public static Retrofit getClient() {
        Retrofit retrofit = new retrofit2.Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }
}
