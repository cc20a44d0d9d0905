/*
 * Models a request made against a chore, with a lifecycle state, an optional comment and an image,
 * as Gson reads it from the chore request endpoints. There are no setters, so every value comes
 * from Gson or from the field defaults.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelranor.account.Account;
import com.pelranor.image.Image;
import com.pelranor.profile.Profile;

public class ChoreRequest
{
  /**
   * Each constant's SerializedName equals its own name, so JSON State strings map one to one. With
   * Gson, a string that matches no constant leaves the field null.
   */
  public enum State
  {
    @SerializedName("NotSet")
    NotSet,
    @SerializedName("Requested")
    Requested,
    @SerializedName("Approved")
    Approved,
    @SerializedName("Rejected")
    Rejected,
    @SerializedName("Completed")
    Completed,
    @SerializedName("Deleted")
    Deleted
  }

  // Read only fields
  @Expose
  @SerializedName("Id")
  private long id;
  @Expose
  @SerializedName("Account")
  private Account account;
  /**
   * Refers to the chore by its numeric id, while Account and Profile are nested objects.
   */
  @Expose
  @SerializedName("ChoreId")
  private long choreId;
  @Expose
  @SerializedName("Profile")
  private Profile profile;
  @Expose
  @SerializedName("Name")
  private String name;
  @Expose
  @SerializedName("MinutesToAdd")
  private int minutesToAdd;
  @Expose
  @SerializedName("State")
  private ChoreRequest.State state;
  @Expose
  @SerializedName("Comment")
  private String comment;
  @Expose
  @SerializedName("Image")
  private Image image;

  // Getters
  public long getId() { return this.id; }
  public Account getAccount() { return this.account; }
  public Profile getProfile() { return this.profile; }
  public long getChoreId() { return this.choreId; }
  public int getMinutesToAdd() { return this.minutesToAdd; }
  public String getName() { return this.name; }
  public String getComment() { return this.comment; }
  /**
   * Falls back to NotSet when the State key was absent, null or unrecognised. Callers can then
   * switch on the result without a null check.
   */
  public ChoreRequest.State getState()
  {
    if (this.state == null)
      return ChoreRequest.State.NotSet;
    return this.state;
  }
  public Image getImage() { return this.image; }
}
