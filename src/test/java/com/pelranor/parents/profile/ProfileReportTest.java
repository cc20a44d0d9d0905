/*
 * The tests check the usage report and web history screens against activity sent to the server as
 * one child's phone reports. `kidWithPhone` creates the profile and its phone and stores the phone
 * id that `used` puts into every report, so it must run first in each test. Each report time is
 * built from `today` and a time of day in the account zone. The screens' recycler lists are turned
 * into one text per row by `rows` and `texts`, and the tests poll until those texts match.
 */
package com.pelranor.parents.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.usage.AppUsage;
import com.pelranor.usage.ProcessActivity;
import com.pelranor.usage.SourceInfo;
import com.pelranor.usage.UsageApiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.pelranor.parents.profile.ProfileCreateTest.click;
import static com.pelranor.parents.profile.ProfileCreateTest.newProfile;
import static com.pelranor.parents.profile.ProfileCreateTest.next;
import static com.pelranor.parents.profile.ProfileCreateTest.start;
import static com.pelranor.parents.profile.ProfileCreateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The kid's phone reports its activity through the app's usage layer; the reports show the
 * stand-in's view of it. The account is on Central time: activity is timed in that zone on the
 * device's dates, so each lands on the day the screens ask for whatever the machine's zone.
 */
public class ProfileReportTest extends ApiTestBase {
    private static final DateTimeZone ACCOUNT_ZONE = DateTimeZone.forID("America/Chicago");
    /**
     * JUnit makes a new instance for each test, so each test reads `today` once and uses that date
     * for every report and day header.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * This is zero until `kidWithPhone` sets it, and every report built by `used` carries this
     * value.
     */
    private long phoneId;


    private Profile kidWithPhone(String name) throws Exception {
        Profile kid = newProfile(name, Profile.Gender.Female);
        Device phone = DeviceApiService.getInstance().create(new Device(AuthManager.getInstance().getAccountId(),
                name + "'s phone", Device.SetupType.AndroidPhone, Device.State.Active)).execute().body();
        phoneId = phone.getId();
        // Attaching the phone to the profile links the phone's reports to this child.
        assertTrue(ProfileApiService.getInstance().update(kid.getId(),
                new ProfileDeviceRequestBody(Collections.singletonList(phone))).execute().isSuccessful());
        return kid;
    }

    /** One report of the phone: an app used for some minutes, ending at hh:mm (account time) on the day. */
    private AppUsage used(LocalDate day, int hour, int minute, String packageName, String app, int minutes) {
        AppUsage usage = new AppUsage("AndroidMobile", AuthManager.getInstance().getAccountId(), phoneId, new SourceInfo("1.2.3"));
        usage.add(new ProcessActivity(packageName, app, "1.0", app,
                day.toDateTime(new LocalTime(hour, minute), ACCOUNT_ZONE).toDate(), minutes * 60000L));
        return usage;
    }

    /** The texts of each row of the list, rendered as the adapter renders them. */
    private static List<String> rows(View list) {
        // A list with no adapter yet gives no rows, which lets polling start before the screen has
        // data.
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows that are not laid out
            // on screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        // Each TextView adds its text and a space, so a row with an app name and "40m" reads "name
        // 40m " before the trim; views that are neither TextViews nor groups add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static void waitForRows(ProfileUsageReportActivity report, List<String> entertainment, List<String> other) {
        // Both lists must match in the same poll, so one list that is right too early does not end
        // the wait.
        waitFor(() -> entertainment.equals(rows(report.findViewById(R.id.usage_report_entertainment_list)))
                && other.equals(rows(report.findViewById(R.id.usage_report_other_list))));
    }

    @Test
    public void usageReportShowsTheDayWeekAndMonthOfTheKidsActivity() throws Exception {
        signUp(newEmail());
        Profile kim = kidWithPhone("Kim");
        // One report carries two activities, 40 and 25 minutes; the first must be listed under
        // entertainment and the second under other.
        AppUsage morning = used(today, 10, 0, "com.google.android.youtube", "YouTube", 40);
        morning.add(new ProcessActivity("org.khanacademy.android", "Khan Academy", "1.0", "Khan Academy",
                today.toDateTime(new LocalTime(11, 0), ACCOUNT_ZONE).toDate(), 25 * 60000L));
        assertTrue(UsageApiService.getInstance().send(morning).execute().isSuccessful());
        // `lastMonth` is the first day of the previous month, and `sendBulk` answers with one
        // success flag per report, in order.
        LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(1);
        assertEquals(Arrays.asList(true, true), UsageApiService.getInstance().sendBulk(Arrays.asList(
                used(today.minusDays(7), 12, 0, "com.mojang.minecraftpe", "Minecraft", 90),
                used(lastMonth, 12, 0, "com.roblox.client", "Roblox", 60))).execute().body());

        ProfileUsageReportActivity report = start(ProfileUsageReportActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        assertEquals("Today", text(report, R.id.report_time_title_text));
        // The report opens on the day view titled "Today", showing only today's activity.
        waitForRows(report, Collections.singletonList("YouTube 40m"), Collections.singletonList("Khan Academy 25m"));
        click(report, R.id.report_older_button);
        assertEquals("Yesterday", text(report, R.id.report_time_title_text));
        waitForRows(report, Collections.emptyList(), Collections.emptyList());
        click(report, R.id.report_newer_button);
        // Going older and then newer returns to today, where nothing newer exists, so the newer
        // button is disabled.
        assertFalse(report.findViewById(R.id.report_newer_button).isEnabled());

        click(report, R.id.week_text);
        waitForRows(report, Collections.singletonList("YouTube 40m"), Collections.singletonList("Khan Academy 25m"));
        assertFalse(report.findViewById(R.id.report_newer_button).isEnabled());
        click(report, R.id.report_older_button);
        // The previous week holds the report from seven days back; 90 minutes shows as "1h 30m".
        waitFor(() -> rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("Minecraft 1h 30m"));
        assertFalse(rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("YouTube 40m"));
        click(report, R.id.report_newer_button);

        click(report, R.id.month_text);
        waitFor(() -> rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("YouTube 40m"));
        // The current month's list does not include the report from the first day of the previous
        // month.
        assertFalse(rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("Roblox 1h"));
        click(report, R.id.report_older_button);
        // The title for an older month is the month's full name as US English formats it.
        assertEquals(new SimpleDateFormat("MMMM", Locale.US).format(lastMonth.toDate()), text(report, R.id.report_time_title_text));
        // The test expects the previous month to be the oldest one reachable, so the older button
        // is disabled there.
        assertFalse(report.findViewById(R.id.report_older_button).isEnabled());
        waitFor(() -> rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("Roblox 1h"));
        assertFalse(rows(report.findViewById(R.id.usage_report_entertainment_list)).contains("YouTube 40m"));

        click(report, R.id.history_button);
        next(report, ProfileHistoryReportActivity.class);
    }

    @Test
    public void webHistoryShowsEachDaysSitesAndLoadsEarlierDays() throws Exception {
        signUp(newEmail());
        Profile kim = kidWithPhone("Kim");
        // Three of the reports fall on today and are sent out of time order, to check how the
        // screen orders them.
        assertEquals(Arrays.asList(true, true, true, true), UsageApiService.getInstance().sendBulk(Arrays.asList(
                used(today, 9, 0, "com.google.android.youtube", "YouTube", 5),
                used(today, 14, 30, "org.khanacademy.android", "Khan Academy", 20),
                used(today, 10, 15, "com.google.android.youtube", "YouTube", 10),
                used(today.minusDays(2), 16, 45, "com.mojang.minecraftpe", "Minecraft", 30))).execute().body());

        ActivityController<ProfileHistoryReportActivity> controller = Robolectric.buildActivity(ProfileHistoryReportActivity.class,
                ProfileHistoryReportActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim)).setup();
        ProfileHistoryReportActivity history = controller.get();
        View list = history.findViewById(R.id.history_report_list);
        assertEquals("Kim's History", text(history, R.id.header_title));
        // The test expects a day header followed by the day's entries, latest first; the 9:00 and
        // 10:15 reports of the same app appear once, as a single 10:15 row.
        List<String> expected = new ArrayList<>(Arrays.asList(day(0), "2:30 pm Khan Academy", "10:15 am YouTube"));
        waitFor(() -> expected.equals(rows(list)));

        click(history, R.id.load_more);
        // Each load-more click adds one earlier day; the day before has no activity, so only its
        // header appears.
        expected.add(day(1));
        waitFor(() -> expected.equals(rows(list)));
        click(history, R.id.load_more);
        expected.addAll(Arrays.asList(day(2), "4:45 pm Minecraft"));
        waitFor(() -> expected.equals(rows(list)));

        // coming back to the screen keeps the days loaded, each once
        controller.pause().resume();
        // Answers still on their way are let in before the exact comparison, so a day added twice
        // after resuming would fail the test.
        shadowIdle();
        assertEquals(expected, rows(list));
    }

    @Test
    public void anEmptyFirstDayLoadsTheDayBeforeOnce() throws Exception {
        signUp(newEmail());
        Profile max = kidWithPhone("Max");
        // The only activity is two days back, so today and yesterday are both empty.
        assertTrue(UsageApiService.getInstance().send(
                used(today.minusDays(2), 8, 5, "com.roblox.client", "Roblox", 30)).execute().isSuccessful());

        ProfileHistoryReportActivity history = start(ProfileHistoryReportActivity.getActivityIntent(RuntimeEnvironment.getApplication(), max));
        View list = history.findViewById(R.id.history_report_list);
        waitFor(() -> Arrays.asList(day(0), day(1)).equals(rows(list)));
        shadowIdle();
        assertEquals(Arrays.asList(day(0), day(1)), rows(list));
        click(history, R.id.load_more);
        waitFor(() -> Arrays.asList(day(0), day(1), day(2), "8:05 am Roblox").equals(rows(list)));
    }

    private String day(int daysAgo) {
        // The header text uses the Joda-Time pattern "MMM d" in the default locale, so one `today`
        // gives both the expected and the shown text.
        return today.minusDays(daysAgo).toString("MMM d");
    }

    /** Lets answers already on their way arrive. */
    private static void shadowIdle() throws InterruptedException {
        // A fixed 300 ms sleep lets background answers finish before the main looper runs the work
        // they posted.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
