package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendar;
import com.pelranor.profile.ProfileCreateRequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static com.pelranor.parents.schedule.Flow.click;
import static com.pelranor.parents.schedule.Flow.drag;
import static com.pelranor.parents.schedule.Flow.drawnTexts;
import static com.pelranor.parents.schedule.Flow.next;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InternetAccessTest extends ApiTestBase {

    @Test
    public void accessTimesForWeekdaysAndOneWeekendDay() throws Exception {
        String email = newEmail();
        signUp(email);
        Flow.subscribe();
        signIn(email, PASSWORD);
        Profile kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
        ActivityController<ProfileMenuActivity> menu = start(ProfileMenuActivity.class,
                ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        click(menu.get(), R.id.internet_access_time);

        ActivityController<InternetAccessDayListActivity> list = start(InternetAccessDayListActivity.class,
                next(menu.get(), InternetAccessDayListActivity.class));
        assertEquals(Arrays.asList("Mon", "Always on"), Flow.row(list.get(), R.id.day_list, 0));
        Flow.clickRow(list.get(), R.id.day_list, 0);
        Intent mondayIntent = next(list.get(), InternetAccessDaySetupActivity.class);
        Activity monday = start(InternetAccessDaySetupActivity.class, mondayIntent).get();
        assertTrue(visibleTexts(monday).contains("Apply to all weekdays"));
        InternetAccessSeekBar bar = monday.findViewById(R.id.internet_access_time_seekbar);
        InternetAccessLabel label = monday.findViewById(R.id.internet_access_time_custom_control);
        assertEquals(Arrays.asList("Start at", "12:00 am", "End at", "12:00 am"), drawnTexts(bar, label));
        drag(bar, bar.getLeftTumbPos(), bar.getWidth() / 3f);
        drag(bar, bar.getRightTumbPos(), bar.getWidth() * 3 / 4f);
        List<String> shown = drawnTexts(bar, label);
        click(monday, R.id.apply_button);
        Flow.waitForFinish(monday);
        Flow.back(list, mondayIntent);

        Profile saved = Flow.profile(kim.getId());
        TimeSlice window = saved.getCalendar(new Week().getFriday()).getNetworkAccessPeriod().get(0);
        assertEquals(Arrays.asList("Start at", time(window.getStartMinute(), "h:mm a"), "End at", time(window.getStopMinute(), "h:mm a")), shown);
        assertTrue(0 < window.getStartMinute() && window.getStartMinute() < window.getStopMinute() && window.getStopMinute() < 1440);
        assertFalse(saved.getCalendar(new Week().getFriday()).isNetworkUnlimited());
        assertEquals(Arrays.asList("Fri", time(window.getStartMinute(), "h:mma") + " - " + time(window.getStopMinute(), "h:mma")),
                Flow.row(list.get(), R.id.day_list, 4));
        assertEquals(Arrays.asList("Sat", "Always on"), Flow.row(list.get(), R.id.day_list, 5));

        // Done sets one day only: Saturday gets the same window, Sunday keeps no limit.
        Flow.clickRow(list.get(), R.id.day_list, 5);
        Intent saturdayIntent = next(list.get(), InternetAccessDaySetupActivity.class);
        Activity saturday = start(InternetAccessDaySetupActivity.class, saturdayIntent).get();
        InternetAccessSeekBar saturdayBar = saturday.findViewById(R.id.internet_access_time_seekbar);
        drag(saturdayBar, saturdayBar.getLeftTumbPos(), bar.getWidth() / 3f);
        drag(saturdayBar, saturdayBar.getRightTumbPos(), bar.getWidth() * 3 / 4f);
        click(saturday, R.id.done_button);
        Flow.waitForFinish(saturday);
        Flow.back(list, saturdayIntent);
        assertEquals(Flow.row(list.get(), R.id.day_list, 4).get(1), Flow.row(list.get(), R.id.day_list, 5).get(1));
        assertEquals(Arrays.asList("Sun", "Always on"), Flow.row(list.get(), R.id.day_list, 6));

        // Today's effective window is the day's, TotalMinutes = Stop - Start; Sunday stays unlimited.
        String day;
        ProfileCalendar today;
        do {
            day = Flow.accountDay();
            today = Flow.profile(kim.getId()).getScheduleToday();
        } while (!day.equals(Flow.accountDay()));
        assertEquals(day.equals("Sunday"), today.isNetworkUnlimited());
        assertEquals(day.equals("Sunday") ? 0 : 1, today.getEffective().getNetworkAccessPeriod().size());
        if (!day.equals("Sunday")) {
            TimeSlice effective = today.getEffective().getNetworkAccessPeriod().get(0);
            assertEquals(Arrays.asList(window.getStartMinute(), window.getStopMinute(), window.getStopMinute() - window.getStartMinute()),
                    Arrays.asList(effective.getStartMinute(), effective.getStopMinute(), effective.getTotalMinutes()));
        }
    }

    private static String time(int minutes, String pattern) {
        return IntExtensions.minutesToTime(minutes).toString(pattern).toLowerCase();
    }
}
