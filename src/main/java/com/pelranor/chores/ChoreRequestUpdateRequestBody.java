/*
 * Holds the body for changing a chore request: its id, the new state and an optional comment.
 */
package com.pelranor.chores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChoreRequestUpdateRequestBody
{
  // Read only fields
  @Expose
  @SerializedName("Id")
  private long id;
  @Expose
  @SerializedName("State")
  private ChoreRequest.State state;
  @Expose
  @SerializedName("Comment")
  private String comment;

  /**
   * Leaves comment null. Under Gson's default settings a null field is dropped from the JSON
   * rather than sent.
   */
  public ChoreRequestUpdateRequestBody(long id, ChoreRequest.State state)
  {
    this.id = id;
    this.state = state;
  }

  public ChoreRequestUpdateRequestBody(long id, ChoreRequest.State state, String comment)
  {
    this.id = id;
    this.comment = comment;
    this.state = state;
  }

}
