package com.pelranor.parents.schedule;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.date.DayOfWeek;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendar;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCalendarRequestBody;
import com.pelranor.profile.ProfileCreateRequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Today's calendar the stand-in computes from the weekly one, as the profile menu's clock shows it. */
public class CalendarTodayTest extends ApiTestBase {

    private static final List<TimeSlice> DAILY = Collections.singletonList(new TimeSlice(0, 1440, 150));
    private static final List<TimeSlice> SPLIT = Arrays.asList(new TimeSlice(0, 719, 30), new TimeSlice(720, 1440, 60));
    private static final List<TimeSlice> UNLIMITED = Collections.emptyList();

    @Test
    public void dailySplitOrUnlimitedOnWeekdaysOrTheWeekend() throws Exception {
        signUp(newEmail());
        Profile kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
        // Every kind of limit on every kind of day, whatever day today is.
        List<List<List<TimeSlice>>> rounds = Arrays.asList(Arrays.asList(SPLIT, DAILY), Arrays.asList(DAILY, UNLIMITED),
                Arrays.asList(UNLIMITED, SPLIT));
        for (List<List<TimeSlice>> round : rounds) {
            List<ProfileCalendarGroup> week = new ArrayList<>();
            for (DayOfWeek day : new Week().getDays()) {
                ProfileCalendarGroup group = new ProfileCalendarGroup(day);
                List<TimeSlice> limit = round.get(day.getIsWeekday() ? 0 : 1);
                group.setEntertainmentPeriod(limit);
                group.setIsEntertainmentUnlimited(limit.isEmpty());
                group.setIsNetworkUnlimited(true);
                group.setTimeBankWithdrawLimit(day.getIsWeekday() ? 20 : 40);
                week.add(group);
            }
            assertTrue(ProfileApiService.getInstance().update(kim.getId(), new ProfileCalendarRequestBody(kim.getId(), week))
                    .execute().isSuccessful());

            String day;
            Profile profile;
            do {
                day = Flow.accountDay();
                profile = Flow.profile(kim.getId());
            } while (!day.equals(Flow.accountDay()));
            boolean weekday = !day.startsWith("S");
            List<TimeSlice> expected = round.get(weekday ? 0 : 1);
            ProfileCalendar today = profile.getScheduleToday();
            assertEquals(day, today.getScheduled().getName());
            assertEquals(expected.isEmpty(), today.isEntertainmentUnlimited());
            assertEquals(weekday ? 20 : 40, (int) today.getTimeBankWithdrawLimit());
            assertEquals(slices(expected), slices(today.getEffective().getEntertainmentPeriod()));
            assertEquals(slices(expected), slices(today.getBalance().getEntertainmentPeriod()));
            assertEquals(0, today.getEntertainmentMinutesUsed());

            List<String> clock = Flow.drawnTexts(Flow.start(ProfileMenuActivity.class,
                    ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), profile)).get()
                    .findViewById(R.id.entertainment_clock_view));
            if (expected == UNLIMITED) {
                assertEquals(Arrays.asList("Unlimited"), clock);
            } else if (expected == DAILY) {
                assertEquals(Arrays.asList("150", "/150", "min left"), clock);
            } else {
                assertTrue(clock.toString(), clock.equals(Arrays.asList("30", "/90", "min left"))
                        || clock.equals(Arrays.asList("60", "/90", "min left")));
            }
        }
    }

    private static List<String> slices(List<TimeSlice> slices) {
        List<String> texts = new ArrayList<>();
        for (TimeSlice slice : slices) {
            texts.add(slice.getStartMinute() + ".." + slice.getStopMinute() + "=" + slice.getTotalMinutes());
        }
        return texts;
    }
}
