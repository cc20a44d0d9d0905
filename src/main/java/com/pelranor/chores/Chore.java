/*
 * Holds one chore as exchanged with the server as JSON through Gson. The annotations map each
 * field to a capitalised JSON key, and the getters return the values read back.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.profile.Profile;

public class Chore
{
  // Read only fields
  @Expose
  @SerializedName("Id")
  private long id;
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

  // Getters
  public long getId() { return this.id; }
  public Account getAccount() { return this.account; }
  public Profile getProfile() { return this.profile; }
  public int getMinutesToAdd() { return this.minutesToAdd; }
  public String getName() { return this.name; }

  /**
   * Sets every field except id, so id stays 0 until Gson fills it from a response.
   */
  public Chore(Account account, Profile profile, String name, int minutesToAdd)
  {
    this.account = account;
    this.profile = profile;
    this.name = name;
    this.minutesToAdd = minutesToAdd;
  }
}
