/*
 * Exposes one shared Retrofit client for the application endpoint. It can look up records by
 * account and install id, read one record, create a record, and post a partial update to one
 * record's path.
 */
package com.pelranor.appInfo;

import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.ResponseCollection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AppInfoApiService {

    private static AppInfoApiInterface apiService;

    private AppInfoApiService() { }

    /**
     * Unlike the session client, this one is built with the one-argument createService.
     */
    public static AppInfoApiInterface getInstance() {
        if (apiService == null) {
            apiService = ApiServiceGenerator.createService(AppInfoApiInterface.class);
        }
        return apiService;
    }

    public interface AppInfoApiInterface {

        // AppInfo API endpoint
        String API_ENDPOINT = "/v1/application";

        /**
         * The _fields list limits each returned item to these properties, so Type, Name, Profile
         * and Device come back unset.
         */
        @GET(API_ENDPOINT + "?_fields=Id,Account,InstallId,Environment,AndroidConfig,State,Updated")
        Call<ResponseCollection<AppInfo>> retrieveByInstall(@Query("accountId") long accountId,
                                                            @Query("installId") String installId);

        // Retrieve AppInfo by appId
        @GET(API_ENDPOINT)
        Call<AppInfo> retrieve(@Query("id") long id);

        // Create AppInfo
        @POST(API_ENDPOINT)
        Call<AppInfo> create(@Body AppInfo application);

        // Partial update of AppInfo
        @POST(API_ENDPOINT + "/{id}")
        Call<AppInfo> update(@Path("id") long id,
                             @Body AppInfoUpdateRequestBody body);
    }
}
