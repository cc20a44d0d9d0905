/*
 * Builds the seven days Monday through Sunday for each instance and lets callers fetch single days
 * or the weekday and weekend groups. The per-day getters read fixed positions in the list, so they
 * depend on the order in which the constructor adds the days.
 */
package com.pelranor.date;

import java.util.ArrayList;
import java.util.List;

public class Week
{
  private List<DayOfWeek> days = new ArrayList<>();

  public Week()
  {
    DayOfWeek Monday    = new DayOfWeek("Monday",    "Mon", 1, true, false);
    DayOfWeek Tuesday   = new DayOfWeek("Tuesday",   "Tue", 2, true, false);
    DayOfWeek Wednesday = new DayOfWeek("Wednesday", "Wed", 3, true, false);
    DayOfWeek Thursday  = new DayOfWeek("Thursday",  "Thu", 4, true, false);
    DayOfWeek Friday    = new DayOfWeek("Friday",    "Fri", 5, true, false);
    DayOfWeek Saturday  = new DayOfWeek("Saturday",  "Sat", 6, false, true);
    DayOfWeek Sunday    = new DayOfWeek("Sunday",    "Sun", 7, false, true);

    // Days are added in number order, so each day sits at index number minus one; Friday, number
    // 5, is at index 4.
    days.add(Monday);
    days.add(Tuesday);
    days.add(Wednesday);
    days.add(Thursday);
    days.add(Friday);
    days.add(Saturday);
    days.add(Sunday);
  }

  // Getters
  public List<DayOfWeek> getDays()       { return this.days; }

  public DayOfWeek getMonday()    { return this.days.get(0); }
  public DayOfWeek getTuesday()   { return this.days.get(1); }
  public DayOfWeek getWednesday() { return this.days.get(2); }
  public DayOfWeek getThursday()  { return this.days.get(3); }
  public DayOfWeek getFriday()    { return this.days.get(4); }
  public DayOfWeek getSaturday()  { return this.days.get(5); }
  public DayOfWeek getSunday()    { return this.days.get(6); }

  /**
   * Builds a new list on each call, so callers may change it without touching the week's own list;
   * the DayOfWeek objects inside are shared.
   */
  public List<DayOfWeek> getWeekend()
  {
    List<DayOfWeek> days = new ArrayList<>();
    days.add(getSaturday());
    days.add(getSunday());
    return days;
  }

  /**
   * Picks the five days by position, not by their isWeekday flag.
   */
  public List<DayOfWeek> getWeekdays()
  {
    List<DayOfWeek> days = new ArrayList<>();
    days.add(getMonday());
    days.add(getTuesday());
    days.add(getWednesday());
    days.add(getThursday());
    days.add(getFriday());
    return days;
  }
}
