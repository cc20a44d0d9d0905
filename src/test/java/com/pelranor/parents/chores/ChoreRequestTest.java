package com.pelranor.parents.chores;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestCreateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.schedule.Flow;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.TimeBankAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.pelranor.parents.schedule.Flow.click;
import static com.pelranor.parents.schedule.Flow.next;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChoreRequestTest extends ApiTestBase {

    private Profile kim;

    /** Kim's device asks to earn minutes for a chore, as the kids app does. */
    private ChoreRequest kidAsks(String chore, int minutes) throws Exception {
        return ChoreRequestApiService.getInstance().create(new ChoreRequestCreateRequestBody(
                AuthManager.getInstance().getAccountId(), kim.getId(), 0, chore, minutes)).execute().body();
    }

    private TimeBankAccount timeBank() throws Exception {
        return ProfileApiService.getInstance().getTimeBank(kim.getId(), null, null).execute().body().getEntertainmentAccount();
    }

    private void signUpWithKim() throws Exception {
        signUp(newEmail());
        kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(
                AuthManager.getInstance().getAccountId(), "Kim", Profile.Gender.Female)).execute().body();
    }

    @Test
    public void dashboardShowsTheRequestAndApprovingCreditsTheTimeBank() throws Exception {
        signUpWithKim();
        ChoreRequest request = kidAsks("Walk the dog", 15);

        Activity dashboard = start(DashboardActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).get();
        Activity screen = start(ChoreRequestActivity.class, next(dashboard, ChoreRequestActivity.class)).get();
        assertEquals("Kim has asked to earn more time", text(screen, R.id.chore_request_title_text));
        String description = text(screen, R.id.chore_request_description_text);
        assertTrue(description, description.startsWith("Kim promised to \"Walk the dog\" to earn 15 more minutes."));
        assertTrue(description, description.contains("Kim has spent 0 minutes on entertainment apps & websites today."));
        assertTrue(description, description.endsWith("Do you approve Kim's request?"));

        click(screen, R.id.send_button);
        assertEquals("Please choose whether you want to approve or deny this request", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.approve_layout);
        click(screen, R.id.send_button);
        Flow.waitForFinish(screen);

        assertEquals(ChoreRequest.State.Approved, ChoreRequestApiService.getInstance().get(request.getId()).execute().body().getState());
        // A late tap on the push notification approves it again: the minutes are credited once.
        Activity again = start(ChoreRequestActivity.class,
                ChoreRequestActivity.getActivityIntent(RuntimeEnvironment.getApplication(), request.getId())).get();
        waitFor(() -> "Kim has asked to earn more time".equals(text(again, R.id.chore_request_title_text)));
        click(again, R.id.approve_layout);
        click(again, R.id.send_button);
        Flow.waitForFinish(again);
        TimeBankAccount bank = timeBank();
        assertEquals(15, bank.getEndingBalance());
        assertEquals(1, bank.getLedger().size());
        assertEquals(15, bank.getLedger().get(0).getAmount());
    }

    @Test
    public void denyingFromTheNotificationKeepsTheReasonAndCreditsNothing() throws Exception {
        signUpWithKim();
        ChoreRequest request = kidAsks("Dishes", 20);

        Activity screen = start(ChoreRequestActivity.class,
                ChoreRequestActivity.getActivityIntent(RuntimeEnvironment.getApplication(), request.getId())).get();
        waitFor(() -> "Kim has asked to earn more time".equals(text(screen, R.id.chore_request_title_text)));
        click(screen, R.id.deny_layout);
        assertEquals("Let Kim know why (optional):", text(screen, R.id.deny_label));
        ((EditText) screen.findViewById(R.id.deny_reason_label)).setText("The sink is full");
        click(screen, R.id.send_button);
        Flow.waitForFinish(screen);

        ChoreRequest denied = ChoreRequestApiService.getInstance().get(request.getId()).execute().body();
        assertEquals(ChoreRequest.State.Rejected, denied.getState());
        assertEquals("The sink is full", denied.getComment());
        assertEquals(0, timeBank().getEndingBalance());
        assertEquals(0, ChoreRequestApiService.getInstance().get(AuthManager.getInstance().getAccountId(), ChoreRequest.State.Requested)
                .execute().body().getItems().size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
