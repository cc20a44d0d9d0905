// Part of the stand-in for the app's REST server (see ApiServer): the account's time zone, dates as the
// app reads them, and the day calendar a profile has today (Profile.State.Calendar).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Calendars {

    /** e.g. 2026-12-17T09:30:00.000-06:00, which Joda's DateTime.parse reads with the offset kept. */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** The Windows names of date/Timezone.USTimezones, as the accounts carry them. */
    private static final Map<String, String> ZONES = new HashMap<>();

    static {
        ZONES.put("Atlantic Standard Time", "America/Halifax");
        ZONES.put("Eastern Standard Time", "America/New_York");
        ZONES.put("Central Standard Time", "America/Chicago");
        ZONES.put("Mountain Standard Time", "America/Denver");
        ZONES.put("Pacific Standard Time", "America/Los_Angeles");
        ZONES.put("Alaskan Standard Time", "America/Anchorage");
        ZONES.put("Hawaiian Standard Time", "Pacific/Honolulu");
        ZONES.put("Samoa Standard Time", "Pacific/Pago_Pago");
    }

    private Calendars() {
    }

    /**
     * The account's zone: its named US zone when it keeps daylight saving time (TimeZoneDst), else
     * the fixed standard offset TimeZoneOffset (whole hours), e.g. Arizona on Mountain time.
     */
    static ZoneId zone(JsonObject account) {
        String name = ApiServer.str(account, "TimeZoneName");
        boolean dst = !account.has("TimeZoneDst") || account.get("TimeZoneDst").getAsBoolean();
        if (name != null && ZONES.containsKey(name) && dst) {
            return ZoneId.of(ZONES.get(name));
        }
        return ZoneOffset.ofHours(account.has("TimeZoneOffset") ? account.get("TimeZoneOffset").getAsInt() : 0);
    }

    static String iso(ZonedDateTime time) {
        return ISO.format(time);
    }

    static String iso(Instant time, ZoneId zone) {
        return iso(time.atZone(zone));
    }

    /** "Monday".."Sunday", the names the calendar groups are matched by. */
    static String dayName(DayOfWeek day) {
        return day.getDisplayName(TextStyle.FULL, Locale.US);
    }

    /** The week a new profile gets when it is created without a calendar: no limits, time bank 15 / 30. */
    static JsonArray defaultWeek() {
        JsonArray week = new JsonArray();
        for (DayOfWeek day : DayOfWeek.values()) {
            JsonObject group = emptyGroup(dayName(day));
            group.addProperty("TimeBankWithdrawLimit", day.getValue() <= 5 ? 15 : 30);
            group.addProperty("UnlimitedEntertainment", true);
            group.addProperty("UnlimitedNetworkAccess", true);
            week.add(group);
        }
        return week;
    }

    static JsonObject emptyGroup(String dayName) {
        JsonObject group = new JsonObject();
        group.addProperty("Name", dayName);
        JsonArray days = new JsonArray();
        days.add(dayName);
        group.add("DaysOfWeek", days);
        group.add("EntertainmentPeriod", new JsonArray());
        group.add("NetworkAccessPeriod", new JsonArray());
        group.addProperty("UnlimitedEntertainment", false);
        group.addProperty("UnlimitedNetworkAccess", false);
        return group;
    }

    static JsonObject slice(int start, int stop, int total) {
        JsonObject slice = new JsonObject();
        slice.addProperty("TotalMinutes", total);
        slice.addProperty("StartMinute", start);
        slice.addProperty("StopMinute", stop);
        slice.addProperty("Key", "");
        return slice;
    }

    /**
     * Today's ProfileCalendar. scheduled = the weekly group named after today (or null), override =
     * today's adjustments (or null), usage = {minute of day, seconds} of today's entertainment activity.
     */
    static JsonObject today(JsonObject scheduled, JsonObject override, String dayName, List<double[]> usage) {
        JsonObject sched = scheduled == null ? emptyGroup(dayName) : complete(scheduled.deepCopy(), dayName);
        JsonObject over = override == null ? emptyGroup(dayName) : override.deepCopy();

        JsonObject effective = sched.deepCopy();
        JsonArray entertainment = effective.getAsJsonArray("EntertainmentPeriod");
        for (JsonElement added : over.getAsJsonArray("EntertainmentPeriod")) {
            JsonObject same = find(entertainment, start(added), stop(added));
            if (same == null) {
                entertainment.add(added.deepCopy());
            } else {
                same.addProperty("TotalMinutes", total(same) + total(added));
            }
        }
        JsonArray network = sched.getAsJsonArray("NetworkAccessPeriod").deepCopy();
        network.addAll(over.getAsJsonArray("NetworkAccessPeriod").deepCopy());
        effective.add("NetworkAccessPeriod", merged(network));

        // Usage and balance per entertainment slice; without slices (unlimited) one slice for the day.
        JsonArray budget = entertainment.size() > 0 ? entertainment : array(slice(0, 1440, 0));
        JsonArray used = new JsonArray();
        JsonArray left = new JsonArray();
        double[] seconds = new double[budget.size()];
        for (double[] u : usage) {
            for (int i = 0; i < budget.size(); i++) {
                if (start(budget.get(i)) <= u[0] && u[0] <= stop(budget.get(i))) {
                    seconds[i] += u[1];
                    break;
                }
            }
        }
        for (int i = 0; i < budget.size(); i++) {
            JsonElement s = budget.get(i);
            int minutes = (int) Math.round(seconds[i] / 60);
            used.add(slice(start(s), stop(s), minutes));
            left.add(slice(start(s), stop(s), Math.max(0, total(s) - minutes)));
        }
        JsonObject usageGroup = emptyGroup(dayName);
        usageGroup.add("EntertainmentPeriod", used);
        JsonObject balance = emptyGroup(dayName);
        balance.add("EntertainmentPeriod", entertainment.size() > 0 ? left : new JsonArray());

        JsonObject calendar = new JsonObject();
        calendar.add("Scheduled", sched);
        calendar.add("Override", over);
        calendar.add("Effective", effective);
        calendar.add("Usage", usageGroup);
        calendar.add("Balance", balance);
        calendar.addProperty("TimeBankWithdrawLimit", sched.has("TimeBankWithdrawLimit")
                && !sched.get("TimeBankWithdrawLimit").isJsonNull() ? sched.get("TimeBankWithdrawLimit").getAsInt() : 0);
        calendar.addProperty("UnlimitedEntertainment", sched.get("UnlimitedEntertainment").getAsBoolean());
        calendar.addProperty("UnlimitedNetworkAccess", sched.get("UnlimitedNetworkAccess").getAsBoolean());
        return calendar;
    }

    /**
     * Adds minutes to today's override (created when null): entertainment goes to the effective slice
     * running now (else from now to midnight); network access is extended from the end of the
     * effective window running now (else from now). Returns the override.
     */
    static JsonObject addTime(JsonObject override, JsonObject effective, String dayName, int now,
                              int entertainmentMinutes, int networkMinutes) {
        JsonObject over = override == null ? emptyGroup(dayName) : override;
        if (entertainmentMinutes > 0) {
            JsonObject running = covering(effective.getAsJsonArray("EntertainmentPeriod"), now);
            int start = running == null ? now : start(running);
            int stop = running == null ? 1440 : stop(running);
            JsonObject same = find(over.getAsJsonArray("EntertainmentPeriod"), start, stop);
            if (same == null) {
                over.getAsJsonArray("EntertainmentPeriod").add(slice(start, stop, entertainmentMinutes));
            } else {
                same.addProperty("TotalMinutes", total(same) + entertainmentMinutes);
            }
        }
        if (networkMinutes > 0) {
            JsonObject running = covering(effective.getAsJsonArray("NetworkAccessPeriod"), now);
            int from = running == null ? now : stop(running);
            int to = Math.min(1440, from + networkMinutes);
            JsonArray network = over.getAsJsonArray("NetworkAccessPeriod");
            network.add(slice(from, to, to - from));
            over.add("NetworkAccessPeriod", merged(network));
        }
        return over;
    }

    /** A weekly group as the app may send it, with the keys the app dereferences filled in. */
    private static JsonObject complete(JsonObject group, String dayName) {
        JsonObject empty = emptyGroup(dayName);
        for (Map.Entry<String, JsonElement> e : empty.entrySet()) {
            if (!group.has(e.getKey()) || group.get(e.getKey()).isJsonNull()) {
                group.add(e.getKey(), e.getValue());
            }
        }
        return group;
    }

    /** Overlapping or touching windows joined, sorted, TotalMinutes = Stop - Start. */
    private static JsonArray merged(JsonArray slices) {
        List<int[]> spans = new ArrayList<>();
        for (JsonElement s : slices) {
            spans.add(new int[]{start(s), stop(s)});
        }
        spans.sort(Comparator.comparingInt(span -> span[0]));
        JsonArray result = new JsonArray();
        int[] current = null;
        for (int[] span : spans) {
            if (current != null && span[0] <= current[1]) {
                current[1] = Math.max(current[1], span[1]);
            } else {
                if (current != null) {
                    result.add(slice(current[0], current[1], current[1] - current[0]));
                }
                current = span;
            }
        }
        if (current != null) {
            result.add(slice(current[0], current[1], current[1] - current[0]));
        }
        return result;
    }

    private static JsonObject covering(JsonArray slices, int minute) {
        for (JsonElement s : slices) {
            if (start(s) <= minute && minute <= stop(s)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray slices, int start, int stop) {
        for (JsonElement s : slices) {
            if (start(s) == start && stop(s) == stop) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static int start(JsonElement slice) {
        return minutes(slice, "StartMinute");
    }

    private static int stop(JsonElement slice) {
        return minutes(slice, "StopMinute");
    }

    private static int total(JsonElement slice) {
        return minutes(slice, "TotalMinutes");
    }

    private static int minutes(JsonElement slice, String key) {
        JsonElement value = slice.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
