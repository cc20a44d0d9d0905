/*
 * Builds the Retrofit instances for every API service, once, in a static initializer. Both
 * instances share one base URL, 30-second timeouts and one Gson converter that knows the app's
 * Date, DateTime and LocalDate formats. They differ only in that the authenticated instance runs
 * AuthInterceptor before each request. Services such as AccountApiService call createService to
 * get an interface implementation bound to one of them.
 */
package com.pelranor.api;

import com.google.gson.GsonBuilder;
import com.pelranor.extensions.GsonUTCDateAdapter;
import com.pelranor.extensions.JsonDateTimeSerializer;
import com.pelranor.extensions.JsonLocalDateSerializer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceGenerator {

    /**
     * Retrofit requires the base URL to end with "/". The system property pelranor.api.url
     * points the app at another server.
     */
    private static final String API_BASE_URL = System.getProperty("pelranor.api.url", "https://api.sample-service.example/");

    private static Retrofit retrofit;
    private static Retrofit retrofitAuth;

    static {

        // 30-second limits on connecting, reading and writing.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // newBuilder keeps the base client's timeouts and adds AuthInterceptor only to this
        // client.
        OkHttpClient httpAuthClient = httpClient.newBuilder()
                .addInterceptor(new AuthInterceptor()).build();

        // Registers custom adapters for java.util.Date, Joda DateTime and Joda LocalDate, so model
        // fields of those types parse and serialize in the app's formats.
        GsonConverterFactory converterFactory = GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .registerTypeAdapter(DateTime.class, new JsonDateTimeSerializer())
                .registerTypeAdapter(LocalDate.class, new JsonLocalDateSerializer())
                .create());

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(converterFactory);

        // The same builder is reused; client() replaces the client before each build, so both
        // instances share base URL and converter.
        ApiServiceGenerator.retrofit = retrofitBuilder.client(httpClient).build();
        ApiServiceGenerator.retrofitAuth = retrofitBuilder.client(httpAuthClient).build();
    }


    public static <S> S createService(Class<S> serviceClass) {
        // Authenticated by default; pass false for calls that must not carry or refresh a token.
        return createService(serviceClass, true);
    }

    public static <S> S createService(Class<S> serviceClass, boolean useAuthentication) {
        if (useAuthentication) {
            return retrofitAuth.create(serviceClass);
        } else {
            return retrofit.create(serviceClass);
        }
    }
}
