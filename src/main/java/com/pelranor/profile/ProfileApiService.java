/*
 * Describes the profile REST endpoints for Retrofit and hands out one shared client built from
 * that description. getInstance builds the client on its first call through ApiServiceGenerator
 * and returns the same object afterwards. Callers then invoke an interface method and execute or
 * enqueue the returned Call. The create and update methods are overloaded on the body type, so the
 * JSON the server receives depends on which request-body class the caller passes. ExpandProperty
 * values name related data that a read asks the server to embed.
 */
package com.pelranor.profile;

import com.google.gson.annotations.SerializedName;
import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.ResponseCollection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ProfileApiService {
    /**
     * Cached client; it stays null until getInstance first runs.
     */
    private static ProfileApiInterface apiService;

    /**
     * Private constructor, so the class is reached only through its static accessor.
     */
    private ProfileApiService() { }

    public static ProfileApiInterface getInstance() {
        // Lazy creation: the first call builds the client and later calls reuse it.
        if (apiService == null) apiService = ApiServiceGenerator.createService(ProfileApiInterface.class);
        return apiService;
    }

    public interface ProfileApiInterface {
        String API_ENDPOINT = "/v1/profile";

        /**
         * Asks for up to 500 profiles of one account in a single page with all fields; profiles
         * beyond that count are not returned by this call.
         */
        @GET(API_ENDPOINT + "?perPage=500&_fields=*")
        Call<ResponseCollection<Profile>> getList(@Query("accountId") long accountId, @Query("_expand") ExpandProperty... expandProperties);

        /**
         * All three create overloads post to the same path, and Retrofit chooses one by the
         * argument's static type, so user, shared-device and guest bodies produce different
         * payloads.
         */
        @POST(API_ENDPOINT)
        Call<Profile> create(@Body ProfileCreateRequestBody profileRequestBody);

        @POST(API_ENDPOINT)
        Call<Profile> create(@Body SharedDeviceProfileRequestBody profileRequestBody);

        @POST(API_ENDPOINT)
        Call<Profile> create(@Body GuestProfileRequestBody profileRequestBody);

        @GET(API_ENDPOINT)
        Call<Profile> get(@Query("id") long profileId, @Query("_expand") ExpandProperty... expandProperties);

        /**
         * The from and to dates are passed as plain strings, so the caller must format them as the
         * server expects.
         */
        @GET(API_ENDPOINT + "/{id}/timebank/ledger")
        Call<TimeBank> getTimeBank(@Path("id") long id, @Query("from") String fromDate, @Query("to") String toDate);

        @POST(API_ENDPOINT + "/{id}/timebank/ledger")
        Call<TimeBank> debitTimeBank(@Path("id") long id, @Body TimeBankDebitRequestBody debitRequestBody);

        /**
         * Every update overload posts to the same path, and each body class carries only its own
         * fields.
         */
        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileUpdateRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileAdultContentRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileCalendarRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileDeviceRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileImageRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileGradeRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileModeRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileDeviceSetupStatusRequestBody profileRequestBody);

        @POST(API_ENDPOINT + "/{id}")
        Call<Profile> update(@Path("id") long profileId, @Body ProfileKidsAppSetupRequestBody profileRequestBody);

        /**
         * Adds time to today's calendar and returns the updated calendar rather than the profile.
         */
        @POST(API_ENDPOINT + "/{id}/calendar/today")
        Call<ProfileCalendar> addTime(@Path("id") long profileId, @Body ProfileAddTimeRequestBody profileRequestBody);

        @DELETE(API_ENDPOINT + "/{id}")
        Call<Void> delete(@Path("id") long profileId);
    }

    /**
     * Values for the _expand query; passing several repeats the parameter once per value.
     */
    public enum ExpandProperty {
        @SerializedName("Account") Account,
        @SerializedName("Devices") Devices,
        @SerializedName("Applications") Applications,
        @SerializedName("TimeBank") TimeBank
    }
}
