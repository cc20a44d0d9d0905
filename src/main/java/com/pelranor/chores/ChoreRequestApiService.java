/*
 * Declares the Retrofit calls for chore requests: listing an account's requests filtered by state,
 * fetching one by id, creating and updating. getInstance lazily builds one implementation and
 * reuses it.
 */
package com.pelranor.chores;

import com.pelranor.api.ApiServiceGenerator;
import com.pelranor.api.ResponseCollection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ChoreRequestApiService
{
  public interface ChoreRequestApiInterface
  {
    String API_ENDPOINT = "/v1/chore/request";
    /**
     * Both get methods ask for the same fields and expand Profile. Retrofit writes the State enum
     * into the query by name, such as state=Requested, and leaves the parameter out when state is
     * null.
     */
    @GET(API_ENDPOINT + "?_fields=Id,Name,MinutesToAdd,Profile,State,Comment,Calendar,Usage" +
      "&_expand=Profile")
    Call<ResponseCollection<ChoreRequest>> get(@Query("accountId") long accountId, @Query("state")ChoreRequest.State state);
    @GET(API_ENDPOINT + "/{id}?_fields=Id,Name,MinutesToAdd,Profile,State,Comment,Calendar,Usage" +
      "&_expand=Profile")
    Call<ChoreRequest> get(@Path("id") long id);
    @POST(API_ENDPOINT)
    Call<ChoreRequest> create(@Body ChoreRequestCreateRequestBody request);
    /**
     * The update body carries the new state and an optional comment, posted to the id path.
     */
    @POST(API_ENDPOINT + "/{id}")
    Call<ChoreRequest> update(@Path("id") long id, @Body ChoreRequestUpdateRequestBody request);
  }

  private static ChoreRequestApiInterface apiService = null;

  private ChoreRequestApiService ()
  {
  }

  /**
   * Built on the first call and reused afterwards.
   */
  public static ChoreRequestApiInterface getInstance()
  {
    if (apiService == null)
      apiService = ApiServiceGenerator.createService(ChoreRequestApiInterface.class);

    return apiService;
  }
}
