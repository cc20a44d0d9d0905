/*
 * Robolectric flow tests for a profile's chore list and for chore requests, driven through the
 * helpers of FlowTestBase and backed by the chore, chore-request and profile API services. The
 * list tests seed chores with kimWithChores, then open the list and read its rows through rows,
 * which joins them in the order the list shows them. The request tests create a request as the
 * kid's device would through kidAsks. kidAsks also records the asker that timeBank later reads, so
 * it must run first in each test. Answers go through the request screen, and each test then checks
 * the saved request state and the time bank.
 */
package com.pelranor.parents.chores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelranor.api.AuthManager;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.chores.ChoreCreateRequestBody;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestCreateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.schedule.FlowTestBase;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.TimeBankAccount;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A profile's chores (listed, added, edited, deleted) and the chore requests a kid's device makes. */
public class ChoresTest extends FlowTestBase {
    /** The kid whose device asks (chore requests). */
    private Profile asker;

    /** Kim, with two chores, and her brother Lee with one. */
    private static Profile kimWithChores(boolean subscribed) throws Exception {
        Profile kim = kim(subscribed);
        long accountId = AuthManager.getInstance().getAccountId();
        // Lee's Laundry chore belongs to another profile, so the expected row strings, which leave
        // it out, also check that the list shows only Kim's chores.
        Profile lee = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(accountId, "Lee", Profile.Gender.Male))
                .execute().body();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, kim.getId(), "walk the dog", 15)).execute();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, kim.getId(), "Dishes", 20)).execute();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, lee.getId(), "Laundry", 30)).execute();
        return kim;
    }

    /**
     * Returns an empty string until the list has an adapter, because the loop condition checks for
     * one on every pass; addingIsLockedWithoutASubscription waits for this result to become
     * non-empty.
     */
    private static String rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.chores_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getItemCount(); i++) {
            rows.add(row(list, R.id.chores_list, i));
        }
        return String.join(", ", rows);
    }

    private static void save(Activity chore, String name, String minutes) {
        ((EditText) chore.findViewById(R.id.description_input)).setText(name);
        ((EditText) chore.findViewById(R.id.time_input)).setText(minutes);
        click(chore, R.id.save_button);
    }

    /** Taps the row and returns the chore screen it opens. */
    private static Activity chore(ActivityController<ProfileChoreListActivity> list, Intent[] intent, int row) {
        // A negative row taps the add button instead of a row, giving the empty add screen. The
        // intent array is an out-parameter: the caller passes its first element to back(...) to
        // return to the same list.
        if (row < 0) {
            click(list.get(), R.id.add_new_chores);
        } else {
            clickRow(list.get(), R.id.chores_list, row);
        }
        intent[0] = next(list.get(), ProfileChoreActivity.class);
        return start(ProfileChoreActivity.class, intent[0]).get();
    }

    @Test
    public void addEditAndDeleteAChore() throws Exception {
        Profile kim = kimWithChores(true);
        ActivityController<ProfileChoreListActivity> list = fromMenu(kim, R.id.chores_for_time, ProfileChoreListActivity.class);
        assertEquals("Kim's Chores", text(list.get(), R.id.header_title));
        // Dishes, created after walk the dog, is listed first, so the rows are not in creation
        // order.
        waitFor(() -> rows(list.get()).equals("Dishes 20 min, walk the dog 15 min"));

        Intent[] intent = new Intent[1];
        Activity add = chore(list, intent, -1);
        assertEquals(View.GONE, add.findViewById(R.id.delete_this_chore_text).getVisibility());
        // An empty description and then a zero minute count are each refused with their own toast,
        // and the screen stays open, so the third save on the same screen stores the chore.
        save(add, "", "10");
        assertEquals(add.getString(R.string.error_message_chore_description_required), ShadowToast.getTextOfLatestToast());
        save(add, "Make the bed", "0");
        assertEquals(add.getString(R.string.error_message_chore_minutes_required), ShadowToast.getTextOfLatestToast());
        save(add, "Make the bed", "10");
        back(add, list, intent[0]);
        waitFor(() -> rows(list.get()).equals("Dishes 20 min, Make the bed 10 min, walk the dog 15 min"));

        // After the add, Make the bed sorts between Dishes and walk the dog, so row 1 is the chore
        // just added.
        Activity edit = chore(list, intent, 1);
        assertEquals("10", text(edit, R.id.time_input));
        save(edit, "Make the bed", "25");
        back(edit, list, intent[0]);
        waitFor(() -> rows(list.get()).contains("Make the bed 25 min"));

        Activity delete = chore(list, intent, 1);
        click(delete, R.id.delete_this_chore_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(delete.getString(R.string.message_chore_delete_description), shadowOf(dialog).getMessage().toString());
        // The negative button is the one that deletes here: after it, the added chore is gone from
        // the list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        back(delete, list, intent[0]);
        waitFor(() -> rows(list.get()).equals("Dishes 20 min, walk the dog 15 min"));
    }

    @Test
    public void addingIsLockedWithoutASubscription() throws Exception {
        // Started straight from its intent rather than from the menu, with an unsubscribed Kim.
        Activity list = start(ProfileChoreListActivity.class, ProfileChoreListActivity.getActivityIntent(app(), kimWithChores(false))).get();
        waitFor(() -> !rows(list).isEmpty());
        click(list, R.id.add_new_chores);
        assertEquals("Unlock Custom Chores with pelraNor Premium", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.title)).getText().toString());
        // The lock dialog replaces the add screen: no chore screen was started.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Kim's device asks to earn minutes for a chore, as the kids app does. */
    private ChoreRequest kidAsks(String chore, int minutes) throws Exception {
        // Sets the field that timeBank reads, so timeBank gives the asker's account only after
        // this call.
        asker = kim(false);
        return ChoreRequestApiService.getInstance().create(new ChoreRequestCreateRequestBody(
                AuthManager.getInstance().getAccountId(), asker.getId(), 0, chore, minutes)).execute().body();
    }

    private TimeBankAccount timeBank() throws Exception {
        // The two nulls are passed as given, and only the entertainment account is read from the
        // result.
        return ProfileApiService.getInstance().getTimeBank(asker.getId(), null, null).execute().body().getEntertainmentAccount();
    }

    /** Opens the request as the push notification does, chooses approve or deny, and sends. */
    private static void answerFromNotification(long requestId, int choice, String reason) {
        Activity screen = start(ChoreRequestActivity.class, ChoreRequestActivity.getActivityIntent(app(), requestId)).get();
        waitFor(() -> "Kim has asked to earn more time".equals(text(screen, R.id.chore_request_title_text)));
        click(screen, choice);
        // A reason only applies after choosing deny, which shows the reason field and its label.
        if (reason != null) {
            assertEquals("Let Kim know why (optional):", text(screen, R.id.deny_label));
            ((EditText) screen.findViewById(R.id.deny_reason_label)).setText(reason);
        }
        click(screen, R.id.send_button);
        // Waiting until the screen finishes means the send's answer has come back before the
        // caller reads the request state.
        waitFor(screen::isFinishing);
    }

    @Test
    public void dashboardShowsTheRequestAndApprovingCreditsTheTimeBank() throws Exception {
        ChoreRequest request = kidAsks("Walk the dog", 15);
        Activity dashboard = start(DashboardActivity.class, new Intent(app(), DashboardActivity.class)).get();
        // The dashboard itself starts the request screen when it finds the pending request; next
        // takes the intent it started.
        ActivityController<ChoreRequestActivity> shown = start(ChoreRequestActivity.class, next(dashboard, ChoreRequestActivity.class));
        // the parent leaves the app and comes back: the request handed over is still shown
        shown.pause().stop().restart().start().resume();
        idle();
        Activity screen = shown.get();
        assertFalse(screen.isFinishing());
        assertEquals("Kim has asked to earn more time", text(screen, R.id.chore_request_title_text));
        assertEquals("Kim promised to \"Walk the dog\" to earn 15 more minutes.\n\n"
                        + "Kim has spent 0 minutes on entertainment apps & websites today.\n\nDo you approve Kim's request?",
                text(screen, R.id.chore_request_description_text).replaceAll("\n+", "\n\n").trim());
        // Send with nothing chosen only shows the toast and the screen stays open, so the approve
        // that follows happens on the same screen.
        click(screen, R.id.send_button);
        assertEquals("Please choose whether you want to approve or deny this request", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.approve_layout);
        click(screen, R.id.send_button);
        waitFor(screen::isFinishing);
        assertEquals(ChoreRequest.State.Approved, ChoreRequestApiService.getInstance().get(request.getId()).execute().body().getState());

        // a late tap on the push notification approves it again: the minutes are credited once
        answerFromNotification(request.getId(), R.id.approve_layout, null);
        // Two approvals of one request give a single ledger entry of 15 and a balance of 15, not
        // 30.
        TimeBankAccount bank = timeBank();
        assertEquals(15, bank.getEndingBalance());
        assertEquals(1, bank.getLedger().size());
        assertEquals(15, bank.getLedger().get(0).getAmount());
    }

    @Test
    public void denyingKeepsTheReasonAndCreditsNothing() throws Exception {
        ChoreRequest request = kidAsks("Dishes", 20);
        answerFromNotification(request.getId(), R.id.deny_layout, "The sink is full");

        ChoreRequest denied = ChoreRequestApiService.getInstance().get(request.getId()).execute().body();
        assertEquals(ChoreRequest.State.Rejected, denied.getState());
        assertEquals("The sink is full", denied.getComment());
        // Denial leaves the balance at 0, and the request no longer counts as Requested for the
        // account.
        assertEquals(0, timeBank().getEndingBalance());
        assertEquals(0, ChoreRequestApiService.getInstance().get(AuthManager.getInstance().getAccountId(), ChoreRequest.State.Requested)
                .execute().body().getItems().size());
    }
}
