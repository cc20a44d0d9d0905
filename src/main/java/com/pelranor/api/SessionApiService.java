/*
 * Provides one lazily created Retrofit client for the session endpoint, whose single call posts a
 * SessionRequestBody and asks the server to expand the Account in the returned Session.
 */
package com.pelranor.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SessionApiService {

    private static SessionApiInterface apiService;

    private SessionApiService() { }

    /**
     * The client is built on the first call and then reused, so every caller shares the same
     * proxy.
     */
    public static SessionApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(SessionApiInterface.class, false);
        }
        return apiService;
    }

    public interface SessionApiInterface {

        // Session API endpoint
        String API_ENDPOINT = "/v1/session";

        @Headers({"Content-Type: application/json"})
        @POST(API_ENDPOINT + "?_expand=Account")
        Call<Session> create(@Body SessionRequestBody sessionBody);
    }
}
