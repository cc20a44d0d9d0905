package com.pelranor.parents.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.date.TimeSlice;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.TipVideoActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.SharedDeviceProfileRequestBody;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class EntertainmentSetupTest extends ApiTestBase {

    @Test
    public void sharedDevicesProfileGetsOneWeekendLimit() throws Exception {
        signUp(newEmail());
        Profile shared = ProfileApiService.getInstance()
                .create(new SharedDeviceProfileRequestBody(AuthManager.getInstance().getAccountId(), 0)).execute().body();

        Activity intro = start(EntertainmentIntroActivity.class,
                EntertainmentIntroActivity.getActivityIntent(RuntimeEnvironment.getApplication(), shared)).get();
        assertTrue(visibleTexts(intro).contains(intro.getString(R.string.et_intro_title_shared)));
        click(intro, R.id.continue_button);

        Activity weekend = start(EntertainmentWeekendSetupActivity.class, next(intro, EntertainmentWeekendSetupActivity.class)).get();
        EntertainmentTimeSeekbar bar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        View label = weekend.findViewById(R.id.weekend_time_custom_control);
        assertEquals(Arrays.asList("2 hrs 30 min"), drawnTexts(bar, label));
        drag(bar, bar.getLeftTumbPos(), bar.getWidth() / 4f);
        List<String> shown = drawnTexts(bar, label);
        assertNotEquals(Arrays.asList("2 hrs 30 min"), shown);
        click(weekend, R.id.done_button);

        Activity finished = start(EntertainmentFinishedActivity.class, next(weekend, EntertainmentFinishedActivity.class)).get();
        assertEquals(Arrays.asList(finished.getString(R.string.et_setup_for_shared_done), finished.getString(R.string.setup_shared_devices_next)),
                Arrays.asList(text(finished, R.id.title_text), text(finished, R.id.description_text)));
        click(finished, R.id.continue_button);
        next(finished, TipVideoActivity.class);

        Profile saved = Flow.profile(shared.getId());
        Week week = new Week();
        for (ProfileCalendarGroup day : Arrays.asList(saved.getCalendar(week.getSaturday()), saved.getCalendar(week.getSunday()))) {
            assertFalse(day.isEntertainmentUnlimited());
            TimeSlice limit = day.getEntertainmentPeriod().get(0);
            assertEquals(Arrays.asList(0, 1440), Arrays.asList(limit.getStartMinute(), limit.getStopMinute()));
            assertEquals(shown, Arrays.asList(com.pelranor.extensions.IntExtensions.minutesToPrettyString(limit.getTotalMinutes())));
        }
        assertTrue(saved.getCalendar(week.getMonday()).isEntertainmentUnlimited());
    }

    @Test
    public void kidIsSetDayByDayInSetupMode() throws Exception {
        signUp(newEmail());
        Profile kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();

        Activity intro = start(EntertainmentIntroActivity.class,
                EntertainmentIntroActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim)).get();
        assertTrue(visibleTexts(intro).contains("Entertainment time for Kim"));
        click(intro, R.id.continue_button);
        Activity weekend = start(EntertainmentWeekendSetupActivity.class, next(intro, EntertainmentWeekendSetupActivity.class)).get();
        EntertainmentTimeSeekbar weekendBar = weekend.findViewById(R.id.entertainment_time_weekend_seekbar);
        drag(weekendBar, weekendBar.getLeftTumbPos(), weekendBar.getWidth());
        assertEquals(Arrays.asList("Unlimited"), drawnTexts(weekendBar, weekend.findViewById(R.id.weekend_time_custom_control)));
        click(weekend, R.id.set_per_day_button);

        Intent listIntent = next(weekend, EntertainmentDayListActivity.class);
        ActivityController<EntertainmentDayListActivity> list = start(EntertainmentDayListActivity.class, listIntent);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.done_button).getVisibility());
        assertEquals(Arrays.asList("Sat", "Unlimited"), Flow.row(list.get(), R.id.day_list, 5));
        Flow.clickRow(list.get(), R.id.day_list, 0);

        Intent mondayIntent = next(list.get(), EntertainmentDaySetupActivity.class);
        Activity monday = start(EntertainmentDaySetupActivity.class, mondayIntent).get();
        assertEquals(View.GONE, monday.findViewById(R.id.apply_button).getVisibility());
        click(monday, R.id.ap_button);
        EntertainmentTimeSeekbar morning = monday.findViewById(R.id.entertainment_time_morning_seekbar);
        EntertainmentTimeSeekbar afternoon = monday.findViewById(R.id.entertainment_time_afternoon_seekbar);
        drag(morning, morning.getLeftTumbPos(), morning.getWidth() / 8f);
        drag(afternoon, afternoon.getLeftTumbPos(), afternoon.getWidth() / 3f);
        String morningShown = drawnTexts(morning, monday.findViewById(R.id.morning_time_custom_control)).get(0);
        String afternoonShown = drawnTexts(afternoon, monday.findViewById(R.id.afternoon_time_custom_control)).get(0);
        click(monday, R.id.done_button);
        Flow.waitForFinish(monday);
        Flow.back(list, mondayIntent);

        List<TimeSlice> split = Flow.profile(kim.getId()).getCalendar(new Week().getMonday()).getEntertainmentPeriod();
        assertEquals(Arrays.asList(morningShown, afternoonShown), Arrays.asList(pretty(split.get(0)), pretty(split.get(1))));
        assertEquals(Arrays.asList(0, 719, 720, 1440), Arrays.asList(split.get(0).getStartMinute(), split.get(0).getStopMinute(),
                split.get(1).getStartMinute(), split.get(1).getStopMinute()));
        assertEquals(Arrays.asList("Mon", com.pelranor.extensions.IntExtensions.minutesToPrettyString(
                split.get(0).getTotalMinutes() + split.get(1).getTotalMinutes())), Flow.row(list.get(), R.id.day_list, 0));
        click(list.get(), R.id.done_button);

        Activity finished = start(EntertainmentFinishedActivity.class, next(list.get(), EntertainmentFinishedActivity.class)).get();
        assertEquals(Arrays.asList("Entertainment time is set for Kim!", "Next, let's connect her devices."),
                Arrays.asList(text(finished, R.id.title_text), text(finished, R.id.description_text)));
        click(finished, R.id.continue_button);
        next(finished, TipVideoActivity.class);
    }

    private static String pretty(TimeSlice slice) {
        return com.pelranor.extensions.IntExtensions.minutesToPrettyString(slice.getTotalMinutes());
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
