package com.pelranor.parents.timebank;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestCreateRequestBody;
import com.pelranor.chores.ChoreRequestUpdateRequestBody;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.schedule.Flow;
import com.pelranor.profile.LedgerSource;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.TimeBankDebitRequestBody;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static com.pelranor.parents.schedule.Flow.click;
import static com.pelranor.parents.schedule.Flow.drag;
import static com.pelranor.parents.schedule.Flow.drawnTexts;
import static com.pelranor.parents.schedule.Flow.next;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeBankTest extends ApiTestBase {
    private TimeZone machineZone;

    /** The parent's phone keeps the account's time zone, as the screen's 30-day window expects. */
    @Before
    public void phoneInTheAccountsZone() {
        machineZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(Flow.ACCOUNT_ZONE));
        DateTimeZone.setDefault(DateTimeZone.forID(Flow.ACCOUNT_ZONE.getId()));
    }

    @After
    public void machineZoneBack() {
        TimeZone.setDefault(machineZone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(machineZone));
    }

    /** A subscriber's kid who earned 15 minutes with an approved chore and spent 5 of them. */
    private Profile kidWithLedger() throws Exception {
        String email = newEmail();
        signUp(email);
        Flow.subscribe();
        signIn(email, PASSWORD);
        long accountId = AuthManager.getInstance().getAccountId();
        Profile kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(accountId, "Kim", Profile.Gender.Female))
                .execute().body();
        ChoreRequest request = ChoreRequestApiService.getInstance()
                .create(new ChoreRequestCreateRequestBody(accountId, kim.getId(), 0, "Walk the dog", 15)).execute().body();
        assertTrue(ChoreRequestApiService.getInstance().update(request.getId(),
                new ChoreRequestUpdateRequestBody(request.getId(), ChoreRequest.State.Approved, "")).execute().isSuccessful());
        assertTrue(ProfileApiService.getInstance().debitTimeBank(kim.getId(), new TimeBankDebitRequestBody(5, LedgerSource.Kid))
                .execute().isSuccessful());
        return Flow.profile(kim.getId());
    }

    @Test
    public void ledgerThenWeekdayWithdrawLimits() throws Exception {
        Profile kim = kidWithLedger();
        ActivityController<ProfileMenuActivity> menu = start(ProfileMenuActivity.class,
                ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        click(menu.get(), R.id.time_bank);

        Activity usage = start(TimeBankUsageActivity.class, next(menu.get(), TimeBankUsageActivity.class)).get();
        waitFor(() -> "10 min".equals(text(usage, R.id.total_text)));
        assertEquals("Kim can't withdraw time from the time bank today.", text(usage, R.id.limit_text));
        List<String> spent = Flow.row(usage, R.id.table_view, 0);
        List<String> saved = Flow.row(usage, R.id.table_view, 1);
        assertEquals(Arrays.asList("Spent", "-5 min"), Arrays.asList(spent.get(0), spent.get(2)));
        assertEquals(Arrays.asList("Saved", "+15 min"), Arrays.asList(saved.get(0), saved.get(2)));
        click(usage, R.id.edit_button);

        ActivityController<TimeBankDayListActivity> list = start(TimeBankDayListActivity.class, next(usage, TimeBankDayListActivity.class));
        Flow.clickRow(list.get(), R.id.day_list, 2);
        Intent wednesdayIntent = next(list.get(), TimeBankDaySetupActivity.class);
        Activity wednesday = start(TimeBankDaySetupActivity.class, wednesdayIntent).get();
        assertEquals(Arrays.asList("Time Bank Limit\nfor Wednesdays", "Apply to all weekdays"),
                Arrays.asList(text(wednesday, R.id.timebank_day_title), text(wednesday, R.id.apply_button)));
        TimeBankSeekbar bar = wednesday.findViewById(R.id.timebank_daily_seekbar);
        TimeBankLimitLabel label = wednesday.findViewById(R.id.timebank_daily_custom_control);
        assertEquals(Arrays.asList("15 min"), drawnTexts(bar, label));
        drag(bar, bar.getLeftTumbPos(), bar.getWidth() * 3 / 4f);
        String shown = drawnTexts(bar, label).get(0);
        click(wednesday, R.id.apply_button);
        Flow.waitForFinish(wednesday);
        Flow.back(list, wednesdayIntent);

        assertEquals(Arrays.asList("Mon", shown), Flow.row(list.get(), R.id.day_list, 0));
        Profile stored = Flow.profile(kim.getId());
        Week week = new Week();
        assertEquals(shown, com.pelranor.extensions.IntExtensions.minutesToPrettyString(
                stored.getCalendar(week.getFriday()).getTimeBankWithdrawLimit()));
        assertEquals(null, stored.getCalendar(week.getSaturday()).getTimeBankWithdrawLimit());
    }

    @Test
    public void aLedgerThatCannotBeLoadedSaysSo() throws Exception {
        Profile kim = kidWithLedger();
        assertTrue(ProfileApiService.getInstance().delete(kim.getId()).execute().isSuccessful());
        start(TimeBankUsageActivity.class, TimeBankUsageActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        waitFor(() -> "We were unable to load Kim's time bank.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
