/*
 * Builds the JSON body for creating a chore request. It nests account and profile as objects and
 * refers to the chore by id.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.profile.Profile;

public class ChoreRequestCreateRequestBody
{
  @Expose
  @SerializedName("Account")
  private Account account;
  @Expose
  @SerializedName("Profile")
  private Profile profile;
  @Expose
  @SerializedName("ChoreId")
  private long choreId;
  @Expose
  @SerializedName("Name")
  private String name;
  /**
   * The Java field is named minutes, but it serialises under MinutesToAdd, the same key
   * ChoreRequest reads.
   */
  @Expose
  @SerializedName("MinutesToAdd")
  private int minutes;
  @Expose
  @SerializedName("State")
  private ChoreRequest.State state;

  /**
   * Every request built here starts in the Requested state; callers cannot pick another state
   * through this constructor.
   */
  public ChoreRequestCreateRequestBody(long accountId, long profileId, long choreId, String name, int minutes)
  {
    this.account = new Account(accountId);
    this.profile = new Profile(profileId);
    this.choreId = choreId;
    this.name = name;
    this.minutes = minutes;
    this.state = ChoreRequest.State.Requested;
  }
}
