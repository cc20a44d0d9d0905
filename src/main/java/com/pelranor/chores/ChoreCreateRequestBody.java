/*
 * Carries the JSON body sent when creating a chore, with the same keys as Chore but no Id.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.profile.Profile;

public class ChoreCreateRequestBody
{
  // Read only fields
  @Expose
  @SerializedName("Account")
  private Account account;
  @Expose
  @SerializedName("Profile")
  private Profile profile;
  @Expose
  @SerializedName("Name")
  private String name;
  @Expose
  @SerializedName("MinutesToAdd")
  private int minutesToAdd;

  /**
   * Wraps the two raw ids in Account and Profile objects, so the JSON nests them as objects under
   * the Account and Profile keys.
   */
  public ChoreCreateRequestBody(long accountId, long profileId, String name, int minutesToAdd)
  {
    this.account = new Account(accountId);
    this.profile = new Profile(profileId);
    this.name = name;
    this.minutesToAdd = minutesToAdd;
  }
}
