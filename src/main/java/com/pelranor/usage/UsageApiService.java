/*
 * Gives one shared Retrofit client for activity uploads, created on the first getInstance call
 * through ApiServiceGenerator. send posts one AppUsage and reads back a message; sendBulk posts a
 * whole list in one request to the _bulk path.
 */
package com.pelranor.usage;

import com.pelranor.api.ApiServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UsageApiService {
    private static UsageApiInterface apiService;

    private UsageApiService() {}

    public static UsageApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(UsageApiInterface.class);
        }

        return apiService;
    }

    public interface UsageApiInterface {
        String API_ENDPOINT = "/v1/activity";

        @POST(API_ENDPOINT)
        Call<AppUsageResponse> send(@Body AppUsage usage);

        @POST(API_ENDPOINT + "/_bulk")
        Call<List<Boolean>> sendBulk(@Body List<AppUsage> usage);
    }
}
