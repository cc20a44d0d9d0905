/*
 * Declares the Retrofit calls for listing, creating, updating and deleting chores under one
 * endpoint path, and hands out one lazily built implementation of them. Callers get the interface
 * from getInstance and then execute or enqueue the returned Call objects.
 */
package com.pelranor.chores;

import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.ResponseCollection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ChoreApiService
{
  public interface ChoreApiInterface
  {
    String API_ENDPOINT = "/v1/chore";
    /**
     * The fixed _fields query names only Id, Name, MinutesToAdd and Profile, so a Chore from this
     * call may come back without Account.
     */
    @GET(API_ENDPOINT + "?_fields=Id,Name,MinutesToAdd,Profile")
    Call<ResponseCollection<Chore>> get(@Query("accountId") long accountId, @Query("profileId") long profileId);
    @POST(API_ENDPOINT)
    Call<Chore> create(@Body ChoreCreateRequestBody request);
    /**
     * Updates go out as a POST to the id path, not a PUT or PATCH.
     */
    @POST(API_ENDPOINT + "/{id}")
    Call<Chore> update(@Path("id") long id, @Body ChoreUpdateRequestBody request);
    @DELETE(API_ENDPOINT + "/{id}")
    Call<Void> delete(@Path("id") long id);
  }

  private static ChoreApiInterface apiService = null;

  private ChoreApiService ()
  {
  }

  /**
   * Builds the implementation on the first call and returns that same instance afterwards.
   */
  public static ChoreApiInterface getInstance()
  {
    if (apiService == null)
      apiService = ApiServiceGenerator.createService(ChoreApiInterface.class);

    return apiService;
  }
}
