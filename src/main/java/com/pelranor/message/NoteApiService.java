/*
 * Hands out one shared Retrofit client for the note endpoints under /v1/note: two POSTs that each
 * return a Note, and a DELETE of the caller's address registration.
 */
package com.pelranor.message;

import com.pelranor.api.ApiServiceGenerator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public class NoteApiService {
    private static NoteApiInterface apiService;

    /**
     * The private constructor keeps callers on getInstance, because the class only holds the
     * static client.
     */
    private NoteApiService() {}

    /**
     * Built on first call and reused afterward.
     */
    public static NoteApiInterface getInstance() {
        if (apiService == null) apiService = ApiServiceGenerator.createService(NoteApiInterface.class);
        return apiService;
    }

    public interface NoteApiInterface {
        String API_ENDPOINT = "/v1/note";

        @POST(API_ENDPOINT + "/deviceauth")
        Call<Note> createDeviceAuth(@Body DeviceAuthNoteRequestBody requestBody);

        /**
         * Registers the caller's current address for the account, profile and device.
         */
        @POST(API_ENDPOINT + "/myaddress")
        Call<Note> createMyAddressAuth(@Body DeviceIPAddressNoteRequestBody requestBody);

        /**
         * Sends no body, and Void means the reply has no content to read.
         */
        @DELETE(API_ENDPOINT + "/myaddress")
        Call<Void> deleteMyAddressAuth();
    }
}
