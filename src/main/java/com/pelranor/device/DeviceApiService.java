/*
 * Lazily builds a Retrofit client for the device endpoints through ApiServiceGenerator and keeps
 * it in a static field, so the first getInstance call creates it and later calls reuse it. Each
 * interface method returns a Retrofit Call, which sends nothing until the caller executes or
 * enqueues it.
 */
package com.pelranor.device;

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

public class DeviceApiService {
    /**
     * Each value passed to get or getList adds its own _expand query parameter; when none are
     * passed, no _expand parameter is sent.
     */
    public enum ExpandProperty {
        @SerializedName("Account")
        Account,
        @SerializedName("Profiles")
        Profiles,
        @SerializedName("Applications")
        Applications
    }

    private static DeviceApiInterface apiService;

    private DeviceApiService() {}

    public static DeviceApiInterface getInstance() {
        if (apiService == null) apiService = ApiServiceGenerator.createService(DeviceApiInterface.class);
        return apiService;
    }

    /**
     * Both update overloads post to the same /{id} route, and Java picks one from the static type
     * of the body argument, so the request carries either a state body or a type body.
     */
    public interface DeviceApiInterface {
        /**
         * The list route also fixes perPage=500 and a _fields subset, so devices returned by
         * getList lack fields outside that list, such as MacAddress, Flags and Applications.
         */
        String API_ENDPOINT = "/v1/device";

        // Get Device.
        @GET(API_ENDPOINT)
        Call<Device> get(
                @Query("id") long id,
                @Query("_expand") ExpandProperty... expandProperties
        );

        // Get Device List.
        @GET(API_ENDPOINT + "?perPage=500&_fields=Id,Name,Brand,Type,State,IpAddress,Profiles,Activity,"
                + "DeviceManagement,Manufacturer,OperatingSystem,Image")
        Call<ResponseCollection<Device>> getList(
                @Query("accountId") long accountId,
                @Query("_expand") ExpandProperty... expandProperties
        );

        // Use this API to create a new device.
        @POST(API_ENDPOINT)
        Call<Device> create(
                @Body Device device
        );

        // Use this API to update your device state.
        @POST(API_ENDPOINT + "/{id}")
        Call<Device> update(
                @Path("id") long id,
                @Body DeviceStateRequestBody state
        );

        // Use this API to update your device type.
        @POST(API_ENDPOINT + "/{id}")
        Call<Device> update(
                @Path("id") long id,
                @Body DeviceTypeRequestBody type
        );

        /**
         * Declared as Call<Void>, so no response body is parsed.
         */
        @DELETE(API_ENDPOINT + "/{id}")
        Call<Void> delete(
                @Path("id") long id
        );
    }
}
