/*
 * Keeps a fixed list of US time zones, each with a display name, a system name and an hour offset,
 * and picks one as the default. The static block fills the list before DefaultTimezone is
 * initialised, and DefaultTimezone reads from that list.
 */
package com.pelranor.date;

import java.util.ArrayList;
import java.util.List;

public class Timezone
{
  private String  displayName;
  private String  systemName;
  /**
   * Whole hours from UTC, negative to the west, e.g. -5 for Eastern.
   */
  private int     offset;

  /**
   * Private, so instances come only from the static list below.
   */
  private Timezone(String displayName, String systemName, int offset)
  {
    this.displayName = displayName;
    this.systemName = systemName;
    this.offset = offset;
  }

  // Getters
  public String getDisplayName() { return this.displayName; }
  public String getSystemName() { return this.systemName; }
  public int getOffset() { return this.offset; }

  public static List<Timezone> USTimezones = new ArrayList<>();

  /**
   * Order matters: DefaultTimezone takes index 2, so adding an entry above Central Standard Time
   * would change the default.
   */
  static
  {
    USTimezones.add(new Timezone("Atlantic Standard Time", "Atlantic Standard Time", -4));
    USTimezones.add(new Timezone("Eastern Standard Time", "Eastern Standard Time", -5));
    USTimezones.add(new Timezone("Central Standard Time", "Central Standard Time", -6));
    USTimezones.add(new Timezone("Mountain Standard Time", "Mountain Standard Time", -7));
    USTimezones.add(new Timezone("Pacific Standard Time", "Pacific Standard Time", -8));
    USTimezones.add(new Timezone("Alaskan Standard Time", "Alaskan Standard Time", -9));
    USTimezones.add(new Timezone("Hawaiian Standard Time", "Hawaiian Standard Time", -10));
    USTimezones.add(new Timezone("Samoa Standard Time", "Samoa Standard Time", -11));
  }

  /**
   * Static initialisers run in source order, so this runs after the block above. Index 2 gives
   * Central Standard Time, offset -6.
   */
  public static Timezone DefaultTimezone = USTimezones.get(2);
}
