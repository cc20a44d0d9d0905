package com.pelranor.parents.timebank;

import android.app.Activity;
import android.content.Intent;

import com.pelranor.api.AuthManager;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestCreateRequestBody;
import com.pelranor.chores.ChoreRequestUpdateRequestBody;
import com.pelranor.date.Week;
import com.pelranor.parents.R;
import com.pelranor.parents.schedule.FlowTestBase;
import com.pelranor.profile.LedgerSource;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.TimeBankDebitRequestBody;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Time bank: the 30-day ledger and balance, then the withdraw limits by day. */
public class TimeBankTest extends FlowTestBase {
    private TimeZone machineZone;

    /** The parent's phone keeps the account's time zone, as the screen's 30-day window expects. */
    @Before
    public void phoneInTheAccountsZone() {
        machineZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ACCOUNT_ZONE));
        DateTimeZone.setDefault(DateTimeZone.forID(ACCOUNT_ZONE.getId()));
    }

    @After
    public void machineZoneBack() {
        TimeZone.setDefault(machineZone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(machineZone));
    }

    /** A subscriber's kid who earned 15 minutes with an approved chore and spent 5 of them. */
    private Profile kidWithLedger() throws Exception {
        Profile kim = kim(true);
        ChoreRequest request = ChoreRequestApiService.getInstance().create(new ChoreRequestCreateRequestBody(
                AuthManager.getInstance().getAccountId(), kim.getId(), 0, "Walk the dog", 15)).execute().body();
        assertTrue(ChoreRequestApiService.getInstance().update(request.getId(),
                new ChoreRequestUpdateRequestBody(request.getId(), ChoreRequest.State.Approved, "")).execute().isSuccessful());
        assertTrue(ProfileApiService.getInstance().debitTimeBank(kim.getId(), new TimeBankDebitRequestBody(5, LedgerSource.Kid))
                .execute().isSuccessful());
        return profile(kim.getId());
    }

    @Test
    public void ledgerThenWeekdayWithdrawLimits() throws Exception {
        Profile kim = kidWithLedger();
        Activity usage = fromMenu(kim, R.id.time_bank, TimeBankUsageActivity.class).get();
        waitFor(() -> "10 min".equals(text(usage, R.id.total_text)));
        assertEquals("Kim can't withdraw time from the time bank today.", text(usage, R.id.limit_text));
        // newest first; a row reads title, day (and time unless it is midnight), amount
        String when = " (Today|Yesterday)( \\d+:\\d\\d [ap]m)? ";
        assertTrue(row(usage, R.id.table_view, 0), row(usage, R.id.table_view, 0).matches("Spent" + when + "-5 min"));
        assertTrue(row(usage, R.id.table_view, 1), row(usage, R.id.table_view, 1).matches("Saved" + when + "\\+15 min"));
        click(usage, R.id.edit_button);

        ActivityController<TimeBankDayListActivity> list = start(TimeBankDayListActivity.class, next(usage, TimeBankDayListActivity.class));
        clickRow(list.get(), R.id.day_list, 2);
        Intent wednesdayIntent = next(list.get(), TimeBankDaySetupActivity.class);
        Activity wednesday = start(TimeBankDaySetupActivity.class, wednesdayIntent).get();
        assertEquals("Time Bank Limit\nfor Wednesdays", text(wednesday, R.id.timebank_day_title));
        assertEquals("Apply to all weekdays", text(wednesday, R.id.apply_button));
        TimeBankSeekbar bar = wednesday.findViewById(R.id.timebank_daily_seekbar);
        TimeBankLimitLabel label = wednesday.findViewById(R.id.timebank_daily_custom_control);
        assertEquals("15 min", drawn(bar, label));
        drag(bar, bar.getLeftTumbPos(), bar.getWidth() * 3 / 4f);
        String shown = drawn(bar, label);
        click(wednesday, R.id.apply_button);
        back(wednesday, list, wednesdayIntent);

        assertEquals("Mon " + shown, row(list.get(), R.id.day_list, 0));
        Profile stored = profile(kim.getId());
        assertEquals(shown, pretty(stored.getCalendar(new Week().getFriday()).getTimeBankWithdrawLimit()));
        assertNull(stored.getCalendar(new Week().getSaturday()).getTimeBankWithdrawLimit());
    }

    @Test
    public void aLedgerThatCannotBeLoadedSaysSo() throws Exception {
        Profile kim = kim(true);
        assertTrue(ProfileApiService.getInstance().delete(kim.getId()).execute().isSuccessful());
        start(TimeBankUsageActivity.class, TimeBankUsageActivity.getActivityIntent(app(), kim));
        waitFor(() -> "We were unable to load Kim's time bank.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
