/*
 * Holds one lazily created Retrofit implementation of the account endpoints under /v1/account. The
 * implementation comes from ApiServiceGenerator with authentication, so every call passes through
 * AuthInterceptor. Callers get the interface from getInstance and pick an update overload by the
 * request body class, because each body sends a different subset of account fields to the same
 * URL.
 */
package com.pelranor.account;

import com.google.gson.annotations.SerializedName;
import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AccountApiService {

    /**
     * Values for the _expand query parameter, each sent as its name.
     */
    public enum ExpandProperty {
        @SerializedName("Devices")
        Devices
    }

    private static AccountApiInterface apiService;

    private AccountApiService() {

    }

    /**
     * The first call builds the implementation, and later calls return the same object.
     */
    public static AccountApiInterface getInstance() {
        if (AccountApiService.apiService == null) {
            apiService = ApiServiceGenerator.createService(AccountApiInterface.class);
        }

        return apiService;
    }

    public interface AccountApiInterface {

        String API_ENDPOINT = "/v1/account";

        @POST(API_ENDPOINT)
        Call<Account> create(@Body Account account);

        /**
         * The trialLength value is appended as a query parameter on the create request.
         */
        @POST(API_ENDPOINT + "?")
        Call<Account> create(@Body Account account, @Query("trialLength")String trialLength);

        /**
         * _fields=* is fixed in the path; each expand value adds one _expand parameter, and
         * passing none sends no _expand parameter.
         */
        @GET(API_ENDPOINT+"/{id}?_fields=*")
        Call<Account> get(@Path("id") long id, @Query("_expand") ExpandProperty... expands);

        /**
         * Every update overload posts to the same URL; only the JSON body differs, so the body
         * class decides which fields change.
         */
        @POST(API_ENDPOINT+"/{id}")
        Call<Account> update(@Path("id") long id, @Body AccountUpdateRequestBody request);

        // Mute/Unmute device notifications
        @POST(API_ENDPOINT+"/{id}")
        Call<Account> update(@Path("id") long id, @Body AccountMuteDeviceNotificationRequestBody request);

        @POST(API_ENDPOINT+"/{id}")
        Call<Account> update(@Path("id") long id, @Body AccountStateRequestBody request);

        @POST(API_ENDPOINT+"/{id}")
        Call<Account> update(@Path("id") long id, @Body AccountServiceRequestBody request);

        /**
         * The email goes in the query string and the response has no body.
         */
        @POST(API_ENDPOINT+"/password/resetticket?")
        Call<Void> resetPassword(@Query("email") String emailAddress);

        @POST(API_ENDPOINT+"/{id}")
        Call<Account> update(@Path("id") long id, @Body AccountPasswordRequestBody request);
    }
}
