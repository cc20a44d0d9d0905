/*
 * Checks the Time Bank screens for a subscriber's child. The first test covers the ledger's
 * balance and rows, then edits today's withdraw limit through the day list and day setup screens
 * and reads the new limit back from the screen and the server. Setup and teardown move both the
 * JVM and Joda default time zones to the account's zone and back, so "Today", "Yesterday" and the
 * test's own day-of-week math agree with the screens. The second test deletes the profile first
 * and expects the load-failure toast.
 */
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

import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Time bank: the 30-day ledger and balance, then the withdraw limits by day. */
public class TimeBankTest extends FlowTestBase {
    /**
     * The machine's own zone, saved before each test and restored after it so other tests see it
     * unchanged.
     */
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
        // Approving the 15-minute chore credits 15 minutes; the kid's 5-minute debit below leaves
        // a balance of 10.
        assertTrue(ChoreRequestApiService.getInstance().update(request.getId(),
                new ChoreRequestUpdateRequestBody(request.getId(), ChoreRequest.State.Approved, "")).execute().isSuccessful());
        assertTrue(ProfileApiService.getInstance().debitTimeBank(kim.getId(), new TimeBankDebitRequestBody(5, LedgerSource.Kid))
                .execute().isSuccessful());
        // The profile is fetched again so the returned copy reflects the ledger changes.
        return profile(kim.getId());
    }

    @Test
    public void ledgerThenTodaysWithdrawLimits() throws Exception {
        Profile kim = kidWithLedger();
        ActivityController<TimeBankUsageActivity> usage = fromMenu(kim, R.id.time_bank, TimeBankUsageActivity.class);
        // The balance is 15 saved minus 5 spent, so 10 min.
        waitFor(() -> "10 min".equals(text(usage.get(), R.id.total_text)));
        // Before any limit is set, today allows no withdrawal.
        assertEquals("Kim can't withdraw time from the time bank today.", text(usage.get(), R.id.limit_text));
        // newest first; a row reads title, day (and time unless it is midnight), amount
        String when = " (Today|Yesterday)( \\d+:\\d\\d [ap]m)? ";
        // Rows are newest first, so the debit is row 0 and the earlier credit row 1.
        assertTrue(row(usage.get(), R.id.table_view, 0), row(usage.get(), R.id.table_view, 0).matches("Spent" + when + "-5 min"));
        assertTrue(row(usage.get(), R.id.table_view, 1), row(usage.get(), R.id.table_view, 1).matches("Saved" + when + "\\+15 min"));
        click(usage.get(), R.id.edit_button);

        java.time.DayOfWeek today = ZonedDateTime.now(ACCOUNT_ZONE).getDayOfWeek();
        // ISO day values run from 1 for Monday to 7 for Sunday, so values up to 5 are weekdays.
        boolean weekday = today.getValue() <= 5;
        Intent listIntent = next(usage.get(), TimeBankDayListActivity.class);
        ActivityController<TimeBankDayListActivity> list = start(TimeBankDayListActivity.class, listIntent);
        // The day list runs from Monday, so the row index is the day value minus one; for example
        // Wednesday, value 3, is row 2.
        clickRow(list.get(), R.id.day_list, today.getValue() - 1);
        Intent dayIntent = next(list.get(), TimeBankDaySetupActivity.class);
        Activity day = start(TimeBankDaySetupActivity.class, dayIntent).get();
        assertEquals("Time Bank Limit\nfor " + today.getDisplayName(TextStyle.FULL, Locale.US) + "s", text(day, R.id.timebank_day_title));
        assertEquals(weekday ? "Apply to all weekdays" : "Apply to entire weekend", text(day, R.id.apply_button));
        TimeBankSeekbar bar = day.findViewById(R.id.timebank_daily_seekbar);
        TimeBankLimitLabel label = day.findViewById(R.id.timebank_daily_custom_control);
        // The default limit reads 15 min on a weekday and 30 min on a weekend day.
        assertEquals(weekday ? "15 min" : "30 min", drawn(bar, label));
        // Drags the left thumb to three quarters of the bar's width; the label is read back
        // afterwards rather than computed, so the test doesn't depend on the bar's scale.
        drag(bar, bar.getLeftThumbPos(), bar.getWidth() * 3 / 4f);
        String shown = drawn(bar, label);
        click(day, R.id.apply_button);
        back(day, list, dayIntent);
        // Applying to the group updates its first row in the list: Mon at row 0 for weekdays, Sat
        // at row 5 for the weekend.
        assertEquals((weekday ? "Mon " : "Sat ") + shown, row(list.get(), R.id.day_list, weekday ? 0 : 5));

        // the time bank screen shows today's new limit as the server worked it out
        list.get().onBackPressed();
        back(list.get(), usage, listIntent);
        assertEquals("Kim can withdraw up to " + shown.toLowerCase() + " from the time bank today.", text(usage.get(), R.id.limit_text));
        Week week = new Week();
        Profile stored = profile(kim.getId());
        // On the server the last day of the group (Friday or Sunday) now has the new limit, while
        // the first day of the other group (Saturday or Monday) still has none.
        assertEquals(shown, pretty(stored.getCalendar(weekday ? week.getFriday() : week.getSunday()).getTimeBankWithdrawLimit()));
        assertNull(stored.getCalendar(weekday ? week.getSaturday() : week.getMonday()).getTimeBankWithdrawLimit());
    }

    @Test
    public void aLedgerThatCannotBeLoadedSaysSo() throws Exception {
        Profile kim = kim(true);
        // Deleting the profile first makes the ledger request fail when the screen starts.
        assertTrue(ProfileApiService.getInstance().delete(kim.getId()).execute().isSuccessful());
        start(TimeBankUsageActivity.class, TimeBankUsageActivity.getActivityIntent(app(), kim));
        waitFor(() -> "We were unable to load Kim's time bank.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
