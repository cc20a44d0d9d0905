/*
 * Carries a chore's id, name and minutes to add as a JSON body, which Gson writes under the Id,
 * Name and MinutesToAdd keys.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChoreUpdateRequestBody
{
  // Read only fields
  @Expose
  @SerializedName("Id")
  private long id;
  @Expose
  @SerializedName("Name")
  private String name;
  @Expose
  @SerializedName("MinutesToAdd")
  private int minutesToAdd;

  public ChoreUpdateRequestBody(long id, String name, int minutesToAdd)
  {
    this.id = id;
    this.name = name;
    this.minutesToAdd = minutesToAdd;
  }
}
