package com.pelranor.homemonitor;

import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Pairs the home monitor that just announced itself with the signed-in account.
 */
public class RouterApiService {
    private static RouterApiService instance;
    private final RouterApiInterface apiService;

    private RouterApiService() {
        apiService = ApiServiceGenerator.createService(RouterApiInterface.class);
    }

    public static RouterApiService getInstance() {
        if (instance == null) instance = new RouterApiService();
        return instance;
    }

    /**
     * The reply is the home monitor's device id.
     */
    public Call<Integer> updateAccount(RouterRequestBody requestBody) {
        return apiService.updateAccount(requestBody);
    }

    public interface RouterApiInterface {
        String API_ENDPOINT = "/v1/router";

        @POST(API_ENDPOINT + "/account")
        Call<Integer> updateAccount(@Body RouterRequestBody requestBody);
    }
}
