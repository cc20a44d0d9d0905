/*
 * Gives one shared Retrofit client for the subscription endpoints: getInstance builds it through
 * ApiServiceGenerator on first use and returns that same object afterward. The interface declares
 * enroll, which posts a purchase and reads back a Subscription, and two reads of the campaign.
 */
package com.pelranor.subscription;

import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class SubscriptionApiService {
    private static SubscriptionApiInterface apiService;

    private SubscriptionApiService() {}

    public static SubscriptionApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(SubscriptionApiInterface.class);
        }

        return apiService;
    }

    public interface SubscriptionApiInterface {
        String API_ENDPOINT = "/v1/subscription";

        @POST(API_ENDPOINT + "/enroll?_expand=Account,Plan")
        Call<Subscription> enroll(@Body SubscriptionEnrollRequestBody body);

        @GET(API_ENDPOINT + "/campaign/google")
        Call<SubscriptionCampaign> get(@Query("groupId") long groupId);

        /**
         * Same path as the call above, without the groupId query parameter.
         */
        @GET(API_ENDPOINT + "/campaign/google")
        Call<SubscriptionCampaign> get();
    }
}
