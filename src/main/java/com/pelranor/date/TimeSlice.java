/*
 * Represents a span of minutes with a start, a stop and a total, serialised under capitalised JSON
 * keys.
 */
package com.pelranor.date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSlice
{
  @Expose
  @SerializedName("TotalMinutes")
  private int totalMinutes;
  @Expose
  @SerializedName("StartMinute")
  private int startMinute;
  @Expose
  @SerializedName("StopMinute")
  private int stopMinute;
  @Expose
  @SerializedName("Key")
  private String key;

  /**
   * Takes start, stop and total in that order, while the fields declare total first. Total is
   * stored as given, not computed from start and stop.
   */
  public TimeSlice(int startMinute, int stopMinute, int totalMinutes)
  {
    this.totalMinutes = totalMinutes;
    this.startMinute = startMinute;
    this.stopMinute = stopMinute;
    // Key has no getter or setter, so after this it changes only through reflection such as
    // Gson's.
    this.key = "";
  }

  // Getters and setters
  public int getTotalMinutes() { return this.totalMinutes; }
  /**
   * The setters store any value without checking it against the other fields.
   */
  public void setTotalMinutes(int totalMinutes) { this.totalMinutes = totalMinutes; }
  public int getStartMinute() { return this.startMinute; }
  public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
  public int getStopMinute() { return this.stopMinute; }
  public void setStopMinute(int stopMinute) { this.stopMinute = stopMinute; }
}
