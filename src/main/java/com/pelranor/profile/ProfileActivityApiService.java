/*
 * Lazily creates one Retrofit implementation of the activity API through ApiServiceGenerator and
 * caches it for later calls. The interface defines GET requests for a profile's browsing history
 * on a date and for activity aggregated by a GroupReportBy period.
 */
package com.pelranor.profile;

import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.ResponseCollection;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ProfileActivityApiService {
    private static ProfileActivityApiInterface apiService = null;

    private ProfileActivityApiService() {}

    public static ProfileActivityApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(ProfileActivityApiInterface.class);
        }
        return apiService;
    }

    public interface ProfileActivityApiInterface {
        static final String API_ENDPOINT = "/v1/activity";

        /**
         * Each method returns an unexecuted Retrofit Call, which the caller runs with execute or
         * enqueue. The date is passed through as the given string.
         */
        @GET(API_ENDPOINT + "/view/")
        Call<ResponseCollection<WebsiteVisit>> getHistory(@Query("profileId") long profileId,
                                                          @Query("date") String date);

        @GET(API_ENDPOINT + "/view/aggregate")
        Call<ProfileActivityInfo> getActivity(@Query("profileId") long profileId,
                                              @Query("groupBy") GroupReportBy groupReportBy,
                                              @Query("date") String date,
                                              @Query("entertainmentOnly") boolean entertainmentTimeOnly);
    }
}
