/*
 * Drives the entertainment-limit screens through Robolectric and checks both what they draw and
 * what the profile service then stores. The flow tests walk the intro, weekend setup, day list and
 * day setup screens with FlowTestBase's start, next, click and drag helpers. They keep the text a
 * seek bar's label drew after a drag, read the profile back, and compare the saved TimeSlice
 * totals, formatted through pretty(), with that text. One test renders the weekend label into a
 * bitmap and measures its blue pixels row by row. The last test writes whole weekly calendars and
 * checks the computed calendar for today and the profile menu's clock; the three constants are the
 * kinds of limit those calendars mix.
 */
package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelranor.api.AuthManager;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.profile.TipVideoActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendar;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCalendarRequestBody;
import com.pelranor.profile.SharedDeviceProfileRequestBody;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Entertainment limits: at profile creation, from the profile menu, the bubble labels, and today's calendar. */
public class EntertainmentTest extends FlowTestBase {
    /**
     * A single slice over the whole day, minute 0 to 1440, allowing 150 minutes in total; the
     * clock check at the end expects 150 of 150 for it.
     */
    private static final List<TimeSlice> DAILY = Collections.singletonList(new TimeSlice(0, 1440, 150));
    /**
     * Morning 0..719 with 30 minutes and afternoon 720..1440 with 60; the clock shows whichever
     * slice covers the current time, out of their sum of 90.
     */
    private static final List<TimeSlice> SPLIT = Arrays.asList(new TimeSlice(0, 719, 30), new TimeSlice(720, 1440, 60));
    /**
     * An empty slice list is what the weekly calendar below pairs with the unlimited flag; the
     * clock check compares against this exact instance by reference.
     */
    private static final List<TimeSlice> UNLIMITED = Collections.emptyList();

    /** At profile creation: intro, weekend limit, finished, tip video. */
    @Test
    public void sharedDevicesProfileGetsOneWeekendLimit() throws Exception {
        // A fresh account is signed in so the shared-device profile is created under AuthManager's
        // current account id.
        signUp(newEmail());
        Profile shared = ProfileApiService.getInstance()
                .create(new SharedDeviceProfileRequestBody(AuthManager.getInstance().getAccountId(), 0)).execute().body();
        Activity intro = start(EntertainmentIntroActivity.class, EntertainmentIntroActivity.getActivityIntent(app(), shared)).get();
        assertTrue(visibleTexts(intro).contains(intro.getString(R.string.et_intro_title_shared)));
        click(intro, R.id.continue_button);

        Activity weekend = open(intro, EntertainmentWeekendSetupActivity.class);
        EntertainmentTimeSeekbar bar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        View label = weekend.findViewById(R.id.weekend_time_custom_control);
        // Before any drag the weekend bar's label reads 150 minutes, the same total DAILY holds.
        assertEquals("2 hrs 30 min", drawn(bar, label));
        // Dragging the left thumb to a quarter of the bar changes the limit; the resulting minutes
        // are not fixed here, only the label's text is kept to compare with what gets saved.
        drag(bar, bar.getLeftThumbPos(), bar.getWidth() / 4f);
        String shown = drawn(bar, label);
        click(weekend, R.id.done_button);

        Activity finished = open(weekend, EntertainmentFinishedActivity.class);
        assertEquals(finished.getString(R.string.et_setup_for_shared_done), text(finished, R.id.title_text));
        assertEquals(finished.getString(R.string.setup_shared_devices_next), text(finished, R.id.description_text));
        click(finished, R.id.continue_button);
        next(finished, TipVideoActivity.class);

        Profile saved = profile(shared.getId());
        Week week = new Week();
        for (DayOfWeek day : week.getWeekend()) {
            TimeSlice limit = saved.getCalendar(day).getEntertainmentPeriod().get(0);
            assertFalse(saved.getCalendar(day).isEntertainmentUnlimited());
            // The stored weekend slice spans the whole day, and its total, formatted the way the
            // label formats it, equals what the label drew after the drag.
            assertEquals("0..1440 " + shown, limit.getStartMinute() + ".." + limit.getStopMinute() + " " + pretty(limit.getTotalMinutes()));
        }
        // Only the weekend days get the limit; Monday stays unlimited.
        assertTrue(saved.getCalendar(week.getMonday()).isEntertainmentUnlimited());
    }

    /** At profile creation for a kid: the weekend unlimited, then Monday split in the day list's setup mode. */
    @Test
    public void kidIsSetDayByDayInSetupMode() throws Exception {
        Profile kim = kim(false);
        Activity intro = start(EntertainmentIntroActivity.class, EntertainmentIntroActivity.getActivityIntent(app(), kim)).get();
        assertTrue(visibleTexts(intro).contains("Entertainment time for Kim"));
        click(intro, R.id.continue_button);
        Activity weekend = open(intro, EntertainmentWeekendSetupActivity.class);
        EntertainmentTimeSeekbar weekendBar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        // Dragging the thumb to the bar's right end makes the label read Unlimited.
        drag(weekendBar, weekendBar.getLeftThumbPos(), weekendBar.getWidth());
        assertEquals("Unlimited", drawn(weekendBar, weekend.findViewById(R.id.weekend_time_custom_control)));
        // Setting per day leads to the day list instead of the finished screen.
        click(weekend, R.id.set_per_day_button);

        ActivityController<EntertainmentDayListActivity> list = start(EntertainmentDayListActivity.class,
                next(weekend, EntertainmentDayListActivity.class));
        // Reached from weekend setup, the list shows its done button; opened from the profile menu
        // it is hidden, as the third test checks.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.done_button).getVisibility());
        // Row 0 is Monday; the rows run Monday to Sunday, so rows 5 and 6 are Saturday and Sunday.
        clickRow(list.get(), R.id.day_list, 0);

        Intent mondayIntent = next(list.get(), EntertainmentDaySetupActivity.class);
        Activity monday = start(EntertainmentDaySetupActivity.class, mondayIntent).get();
        // In this mode the day screen has no apply button, so only Monday changes.
        assertEquals(View.GONE, monday.findViewById(R.id.apply_button).getVisibility());
        click(monday, R.id.ap_button);
        EntertainmentTimeSeekbar morning = monday.findViewById(R.id.entertainment_time_morning_seekbar);
        EntertainmentTimeSeekbar afternoon = monday.findViewById(R.id.entertainment_time_afternoon_seekbar);
        drag(morning, morning.getLeftThumbPos(), morning.getWidth() / 8f);
        drag(afternoon, afternoon.getLeftThumbPos(), afternoon.getWidth() / 3f);
        // Both labels' texts are joined by a space, in the same order as the expected string
        // below.
        String shown = drawn(morning, monday.findViewById(R.id.morning_time_custom_control)) + " "
                + drawn(afternoon, monday.findViewById(R.id.afternoon_time_custom_control));
        click(monday, R.id.done_button);
        // back() delivers the day screen's result and resumes the list, so its rows show the saved
        // Monday.
        back(monday, list, mondayIntent);

        List<TimeSlice> split = profile(kim.getId()).getCalendar(new Week().getMonday()).getEntertainmentPeriod();
        // Monday is stored as two slices split at 719 and 720, each with a total matching its own
        // label.
        assertEquals("0..719 720..1440 " + shown, split.get(0).getStartMinute() + ".." + split.get(0).getStopMinute() + " "
                + split.get(1).getStartMinute() + ".." + split.get(1).getStopMinute() + " "
                + pretty(split.get(0).getTotalMinutes()) + " " + pretty(split.get(1).getTotalMinutes()));
        // The Monday row shows the sum of both slices; for example, 30 and 60 minutes would read
        // as pretty(90).
        assertEquals("Mon " + pretty(split.get(0).getTotalMinutes() + split.get(1).getTotalMinutes()), row(list.get(), R.id.day_list, 0));
        click(list.get(), R.id.done_button);

        Activity finished = open(list.get(), EntertainmentFinishedActivity.class);
        assertEquals("Entertainment time is set for Kim!", text(finished, R.id.title_text));
        assertEquals("Next, let's connect her devices.", text(finished, R.id.description_text));
        click(finished, R.id.continue_button);
        next(finished, TipVideoActivity.class);
    }

    /** From the profile menu: day list, day setup, apply to the weekend. */
    @Test
    public void weekendLimitFromTheProfileMenu() throws Exception {
        Profile kim = kim(true);
        ActivityController<EntertainmentDayListActivity> list = fromMenu(kim, R.id.entertainment_time_limit, EntertainmentDayListActivity.class);
        // Opened from the menu, the list has no done button.
        assertEquals(View.GONE, list.get().findViewById(R.id.done_button).getVisibility());
        clickRow(list.get(), R.id.day_list, 6);

        Intent sundayIntent = next(list.get(), EntertainmentDaySetupActivity.class);
        Activity sunday = start(EntertainmentDaySetupActivity.class, sundayIntent).get();
        assertTrue(visibleTexts(sunday).containsAll(Arrays.asList("Entertainment Time\nfor Sundays", "Apply to entire weekend")));
        EntertainmentTimeSeekbar daily = sunday.findViewById(R.id.entertainment_time_daily_seekbar);
        View label = sunday.findViewById(R.id.daily_time_custom_control);
        // The new profile's Sunday starts unlimited.
        assertEquals("Unlimited", drawn(daily, label));
        drag(daily, daily.getLeftThumbPos(), daily.getWidth() / 4f);
        String shown = drawn(daily, label);
        // Apply, rather than done, writes the value to both weekend days.
        click(sunday, R.id.apply_button);
        back(sunday, list, sundayIntent);

        // Saturday's row shows the same text even though only Sunday was edited, while Friday
        // stays unlimited.
        assertEquals("Sat " + shown, row(list.get(), R.id.day_list, 5));
        assertEquals("Fri Unlimited", row(list.get(), R.id.day_list, 4));
        Profile saved = profile(kim.getId());
        for (DayOfWeek day : new Week().getWeekend()) {
            assertFalse(saved.getCalendar(day).isEntertainmentUnlimited());
            assertEquals(shown, pretty(saved.getCalendar(day).getEntertainmentPeriod().get(0).getTotalMinutes()));
        }
        assertTrue(saved.getCalendar(new Week().getFriday()).isEntertainmentUnlimited());
    }

    /** At both ends of the bar, the bubble's pointer stays under the bubble's straight bottom edge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubblePointerStaysUnderTheBubble() throws Exception {
        Activity weekend = start(EntertainmentWeekendSetupActivity.class,
                EntertainmentWeekendSetupActivity.getActivityIntent(app(), new Profile(1))).get();
        EntertainmentTimeSeekbar bar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        View label = weekend.findViewById(R.id.weekend_time_custom_control);
        // The corner radius is how far in from each side the bubble's bottom edge stops being
        // straight; the pointer has to fit inside that span.
        int radius = weekend.getResources().getDimensionPixelSize(R.dimen.corner_radius_normal);
        // Pixels are matched against this exact colour, so only fully blue pixels count.
        int blue = weekend.getResources().getColor(R.color.deep_sky_blue);
        // Both ends of the bar are tried: the right end first, then the left.
        for (float x : new float[]{bar.getWidth(), 0}) {
            drag(bar, bar.getLeftThumbPos(), x);
            // The bar is drawn before the label, in the same order drawn() uses for a bar and its
            // label.
            bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
            Bitmap drawn = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
            label.draw(new Canvas(drawn));
            // {left, right} of the blue in each row: the bubble's widest row, then the pointer's rows below it
            int[] bubble = {0, -1}, pointer = {Integer.MAX_VALUE, -1};
            // Each row's extent is its leftmost and rightmost blue pixel; a row with no blue keeps
            // {MAX_VALUE, -1}, whose width is negative, so it counts as neither bubble nor
            // pointer.
            for (int y = 0; y < drawn.getHeight(); y++) {
                int[] row = {Integer.MAX_VALUE, -1};
                for (int i = 0; i < drawn.getWidth(); i++) {
                    if (drawn.getPixel(i, y) == blue) {
                        row = new int[]{Math.min(row[0], i), i};
                    }
                }
                // Each row wider than all earlier ones becomes the bubble, so by the bottom the
                // bubble is the widest blue row.
                if (row[1] - row[0] > bubble[1] - bubble[0]) {
                    bubble = row;
                } else if (row[1] >= 0 && row[1] - row[0] < (bubble[1] - bubble[0]) / 4) {
                    pointer = new int[]{Math.min(pointer[0], row[0]), Math.max(pointer[1], row[1])};
                }
            }
            // The test passes only if a pointer row was found and the pointer lies inside the
            // bubble, inset by the radius on each side; with a bubble spanning 10..110 and a
            // radius of 8, the pointer must lie within 18..102.
            assertTrue("thumb at " + x + ": pointer " + pointer[0] + ".." + pointer[1] + " under bubble " + bubble[0] + ".." + bubble[1],
                    pointer[1] >= 0 && pointer[0] >= bubble[0] + radius && pointer[1] <= bubble[1] - radius);
        }
    }

    /** Today's calendar the stand-in computes from the weekly one, as the profile menu's clock shows it. */
    @Test
    public void dailySplitOrUnlimitedOnWeekdaysOrTheWeekend() throws Exception {
        Profile kim = kim(false);
        // {weekdays, weekend} per round: every kind of limit on every kind of day, whatever day today is
        List<List<TimeSlice>> rounds = Arrays.asList(SPLIT, DAILY, DAILY, UNLIMITED, UNLIMITED, SPLIT);
        // The loop steps by two, so round indexes the weekday entry and round + 1 the weekend
        // entry.
        for (int round = 0; round < rounds.size(); round += 2) {
            List<ProfileCalendarGroup> week = new ArrayList<>();
            for (DayOfWeek day : new Week().getDays()) {
                ProfileCalendarGroup group = new ProfileCalendarGroup(day);
                List<TimeSlice> limit = rounds.get(round + (day.getIsWeekday() ? 0 : 1));
                group.setEntertainmentPeriod(limit);
                // The unlimited flag is set exactly when the slice list is empty.
                group.setIsEntertainmentUnlimited(limit.isEmpty());
                group.setIsNetworkUnlimited(true);
                // The distinct withdraw limits, 20 and 40, let the check below tell which day's
                // group the calendar for today came from.
                group.setTimeBankWithdrawLimit(day.getIsWeekday() ? 20 : 40);
                week.add(group);
            }
            assertTrue(ProfileApiService.getInstance().update(kim.getId(), new ProfileCalendarRequestBody(kim.getId(), week))
                    .execute().isSuccessful());

            // today() reads again if midnight passes and confirms the scheduled name is today's
            // day in the account's zone.
            Profile today = today(kim.getId());
            ProfileCalendar calendar = today.getScheduleToday();
            // Only Saturday and Sunday start with S, so this picks the weekend entry for them.
            boolean weekday = !calendar.getScheduled().getName().startsWith("S");
            List<TimeSlice> expected = rounds.get(round + (weekday ? 0 : 1));
            assertEquals(expected.isEmpty(), calendar.isEntertainmentUnlimited());
            assertEquals(weekday ? 20 : 40, (int) calendar.getTimeBankWithdrawLimit());
            // The effective and balance periods both equal the configured slices, with no
            // entertainment minutes used yet.
            assertEquals(slices(expected), slices(calendar.getEffective().getEntertainmentPeriod()));
            assertEquals(slices(expected), slices(calendar.getBalance().getEntertainmentPeriod()));
            assertEquals(0, calendar.getEntertainmentMinutesUsed());

            // The profile menu is started with today's profile, and only the texts its clock view
            // drew are kept.
            String clock = drawn(start(ProfileMenuActivity.class, ProfileMenuActivity.getActivityIntent(app(), today))
                    .get().findViewById(R.id.entertainment_clock_view));
            // Comparing by reference works because rounds holds the constants themselves.
            if (expected == UNLIMITED) {
                assertEquals("Unlimited", clock);
            } else if (expected == DAILY) {
                assertEquals("150|/150|min left", clock);
            } else {
                // the slice that covers the phone's time of day: morning or afternoon
                assertTrue(clock, clock.equals("30|/90|min left") || clock.equals("60|/90|min left"));
            }
        }
    }

    /**
     * Formats each slice as start..stop=total followed by a space, so an empty list gives an empty
     * string and lists compare as text.
     */
    private static String slices(List<TimeSlice> slices) {
        StringBuilder text = new StringBuilder();
        for (TimeSlice slice : slices) {
            text.append(slice.getStartMinute()).append("..").append(slice.getStopMinute()).append("=").append(slice.getTotalMinutes()).append(" ");
        }
        return text.toString();
    }
}
