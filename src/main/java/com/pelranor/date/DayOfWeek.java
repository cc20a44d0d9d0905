/*
 * Describes one day of the week with a full name, a short name, a number and weekday and weekend
 * flags, as Week builds them.
 */
package com.pelranor.date;

public class DayOfWeek
{
  private String   name;
  private String   shortName;
  private int      number;
  private boolean  isWeekday;
  private boolean  isWeekend;

  /**
   * Both flags are stored as given, not derived from each other or from number, so the caller must
   * keep them consistent. Week numbers Monday 1 through Sunday 7.
   */
  public DayOfWeek(String name, String shortName, int number, boolean isWeekday, boolean isWeekend)
  {
    this.name = name;
    this.shortName = shortName;
    this.number = number;
    this.isWeekday = isWeekday;
    this.isWeekend = isWeekend;
  }

  // Getters
  public String   getName()       { return this.name; }
  public String   getShortName()  { return this.shortName; }
  public int      getNumber()     { return this.number; }
  public boolean  getIsWeekday()  { return this.isWeekday; }
  public boolean  getIsWeekend()  { return this.isWeekend; }
}
