package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.extensions.IntExtensions;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

import java.util.Arrays;

import static com.pelranor.parents.schedule.Flow.click;
import static com.pelranor.parents.schedule.Flow.drag;
import static com.pelranor.parents.schedule.Flow.drawnTexts;
import static com.pelranor.parents.schedule.Flow.next;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntertainmentLimitsTest extends ApiTestBase {

    private Profile kidOfSubscriber() throws Exception {
        String email = newEmail();
        signUp(email);
        Flow.subscribe();
        signIn(email, PASSWORD);
        return ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
    }

    @Test
    public void weekendLimitFromTheProfileMenu() throws Exception {
        Profile kim = kidOfSubscriber();
        ActivityController<ProfileMenuActivity> menu = start(ProfileMenuActivity.class,
                ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        click(menu.get(), R.id.entertainment_time_limit);

        Intent listIntent = next(menu.get(), EntertainmentDayListActivity.class);
        ActivityController<EntertainmentDayListActivity> list = start(EntertainmentDayListActivity.class, listIntent);
        assertEquals(View.GONE, list.get().findViewById(R.id.done_button).getVisibility());
        Flow.clickRow(list.get(), R.id.day_list, 6);

        Intent sundayIntent = next(list.get(), EntertainmentDaySetupActivity.class);
        Activity sunday = start(EntertainmentDaySetupActivity.class, sundayIntent).get();
        assertTrue(visibleTexts(sunday).containsAll(Arrays.asList("Entertainment Time\nfor Sundays", "Apply to entire weekend")));
        EntertainmentTimeSeekbar daily = sunday.findViewById(R.id.entertainment_time_daily_seekbar);
        View label = sunday.findViewById(R.id.daily_time_custom_control);
        assertEquals(Arrays.asList("Unlimited"), drawnTexts(daily, label));
        drag(daily, daily.getLeftTumbPos(), daily.getWidth() / 4f);
        String shown = drawnTexts(daily, label).get(0);
        click(sunday, R.id.apply_button);
        Flow.waitForFinish(sunday);
        Flow.back(list, sundayIntent);

        assertEquals(Arrays.asList("Sat", shown), Flow.row(list.get(), R.id.day_list, 5));
        assertEquals(Arrays.asList("Fri", "Unlimited"), Flow.row(list.get(), R.id.day_list, 4));
        Profile saved = Flow.profile(kim.getId());
        Week week = new Week();
        for (com.pelranor.date.DayOfWeek day : week.getWeekend()) {
            TimeSlice limit = saved.getCalendar(day).getEntertainmentPeriod().get(0);
            assertFalse(saved.getCalendar(day).isEntertainmentUnlimited());
            assertEquals(shown, IntExtensions.minutesToPrettyString(limit.getTotalMinutes()));
        }
        assertTrue(saved.getCalendar(week.getFriday()).isEntertainmentUnlimited());
    }
}
