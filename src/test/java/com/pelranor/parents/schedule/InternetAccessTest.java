/*
 * Walks the internet-access screens from the profile menu. It sets a window on Monday and applies
 * it to all weekdays, then repeats the same drags on Saturday, saved for that day only. setWindow
 * opens a day row, drags the range bar's two thumbs and returns the label's drawn text, which is
 * compared with the saved Friday window formatted through time(). Finally the computed calendar
 * for today is checked against that window, or against no window on Sunday.
 */
package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;

import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileCalendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Internet access times: day list, day setup with the range bar and its label. */
public class InternetAccessTest extends FlowTestBase {

    @Test
    public void accessTimesForWeekdaysAndOneWeekendDay() throws Exception {
        Profile kim = kim(true);
        ActivityController<InternetAccessDayListActivity> list = fromMenu(kim, R.id.internet_access_time, InternetAccessDayListActivity.class);
        // A new profile has no access window, which the row shows as Always on.
        assertEquals("Mon Always on", row(list.get(), R.id.day_list, 0));

        // Apply sets all weekdays
        String shown = setWindow(list, 0, R.id.apply_button, "Start at|12:00 am|End at|12:00 am");
        Profile saved = profile(kim.getId());
        // Friday stands for the weekdays that apply just set.
        TimeSlice window = saved.getCalendar(new Week().getFriday()).getNetworkAccessPeriod().get(0);
        // The label shows start and end in h:mm a form; time() lowercases the formatted time for
        // the comparison.
        assertEquals("Start at|" + time(window.getStartMinute(), "h:mm a") + "|End at|" + time(window.getStopMinute(), "h:mm a"), shown);
        String times = time(window.getStartMinute(), "h:mma") + " - " + time(window.getStopMinute(), "h:mma");
        assertEquals("Fri " + times, row(list.get(), R.id.day_list, 4));
        assertEquals("Sat Always on", row(list.get(), R.id.day_list, 5));

        // Done sets one day: Saturday gets the same window, Sunday keeps none
        setWindow(list, 5, R.id.done_button, "Start at|12:00 am|End at|12:00 am");
        // Saturday's drags reach the same bar positions, so it gets Friday's window.
        assertEquals("Sat " + times, row(list.get(), R.id.day_list, 5));
        assertEquals("Sun Always on", row(list.get(), R.id.day_list, 6));

        // today's effective window is the day's, with TotalMinutes = Stop - Start
        ProfileCalendar calendar = today(kim.getId()).getScheduleToday();
        // Only Sunday stays without a window and so is network-unlimited; any other day's
        // effective window is the saved one, with a total of, for example, 480 for a window from
        // 480 to 960.
        boolean sunday = calendar.getScheduled().getName().equals("Sunday");
        assertEquals(sunday, calendar.isNetworkUnlimited());
        assertEquals(sunday ? "" : window.getStartMinute() + ".." + window.getStopMinute() + "=" + (window.getStopMinute() - window.getStartMinute()),
                calendar.getEffective().getNetworkAccessPeriod().isEmpty() ? "" : slice(calendar.getEffective().getNetworkAccessPeriod().get(0)));
    }

    /** Opens the day, checks the label, drags both thumbs, saves with the button and returns what the label showed. */
    private static String setWindow(ActivityController<InternetAccessDayListActivity> list, int day, int button, String before) {
        clickRow(list.get(), R.id.day_list, day);
        Intent intent = next(list.get(), InternetAccessDaySetupActivity.class);
        Activity setup = start(InternetAccessDaySetupActivity.class, intent).get();
        // Rows 0 to 4 are weekdays and offer applying to all weekdays; rows 5 and 6 offer the
        // whole weekend.
        assertTrue(visibleTexts(setup).contains(day < 5 ? "Apply to all weekdays" : "Apply to entire weekend"));
        InternetAccessSeekBar bar = setup.findViewById(R.id.internet_access_time_seekbar);
        InternetAccessLabel label = setup.findViewById(R.id.internet_access_time_custom_control);
        assertEquals(before, drawn(bar, label));
        // The left thumb goes to a third of the width, then the right thumb to three quarters,
        // each dragged from wherever it sits.
        drag(bar, bar.getLeftThumbPos(), bar.getWidth() / 3f);
        drag(bar, bar.getRightThumbPos(), bar.getWidth() * 3 / 4f);
        String shown = drawn(bar, label);
        click(setup, button);
        // Returns to the list with the result and a resume, so its rows show the saved window.
        back(setup, list, intent);
        return shown;
    }

    private static String slice(TimeSlice slice) {
        return slice.getStartMinute() + ".." + slice.getStopMinute() + "=" + slice.getTotalMinutes();
    }

    private static String time(int minutes, String pattern) {
        // Lowercased so the formatted time compares with the label's lowercase am and pm.
        return IntExtensions.minutesToTime(minutes).toString(pattern).toLowerCase();
    }
}
