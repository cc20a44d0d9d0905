/*
 * Exposes one shared Retrofit client for the ping endpoint, with a bodiless GET and two POST forms
 * that differ only in the source they send.
 */
package com.pelranor.appInfo;

import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class AppPingApiService {

    private static AppPingApiInterface apiService;

    private AppPingApiService() { }

    public static AppPingApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(AppPingApiInterface.class);
        }
        return apiService;
    }

    public interface AppPingApiInterface {

        // Ping API endpoint
        String API_ENDPOINT = "/v1/ping";

        // Check the Pelranor system is there
        @GET(API_ENDPOINT)
        Call<AppPingResponse> ping();

        /**
         * Both POSTs go to the same path; the body decides whether the source is account-based or
         * install-based.
         */
        @POST(API_ENDPOINT)
        Call<AppPingResponse> ping(@Body AppPingRequestBody body);

        @POST(API_ENDPOINT)
        Call<AppPingResponse> pingFirstLaunch(@Body AppFirstLaunchPingRequestBody body);
    }
}
