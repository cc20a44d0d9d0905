/*
 * Lazily builds a Retrofit client for the short link endpoint and caches it in a static field.
 * create posts a ShortLinkRequestBody and parses the response into a ShortLink; the returned Call
 * sends nothing until it is executed or enqueued.
 */
package com.pelranor.extensions;

import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ShortLinkApiService {
    private static ShortLinkApiInterface apiService;

    private ShortLinkApiService() {}

    public static ShortLinkApiInterface getInstance() {
        if (apiService == null) apiService = ApiServiceGenerator.createService(ShortLinkApiInterface.class);
        return apiService;
    }

    public interface ShortLinkApiInterface {
        String API_ENDPOINT = "/v1/shortlink";

        @POST(API_ENDPOINT)
        Call<ShortLink> create(
                @Body ShortLinkRequestBody requestBody
        );
    }
}
