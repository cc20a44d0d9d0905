package com.pelranor.parents.chores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.Chore;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.chores.ChoreCreateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.schedule.Flow;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelranor.parents.schedule.Flow.click;
import static com.pelranor.parents.schedule.Flow.next;
import static com.pelranor.parents.schedule.Flow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileChoresTest extends ApiTestBase {

    private Profile kim;

    private void kimWithChores(boolean subscribed) throws Exception {
        String email = newEmail();
        signUp(email);
        if (subscribed) {
            Flow.subscribe();
            signIn(email, PASSWORD);
        }
        long accountId = AuthManager.getInstance().getAccountId();
        kim = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(accountId, "Kim", Profile.Gender.Female))
                .execute().body();
        Profile lee = ProfileApiService.getInstance().create(new ProfileCreateRequestBody(accountId, "Lee", Profile.Gender.Male))
                .execute().body();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, kim.getId(), "walk the dog", 15)).execute();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, kim.getId(), "Dishes", 20)).execute();
        ChoreApiService.getInstance().create(new ChoreCreateRequestBody(accountId, lee.getId(), "Laundry", 30)).execute();
    }

    private List<String> rows(Activity list) {
        List<String> rows = new ArrayList<>();
        android.support.v7.widget.RecyclerView view = list.findViewById(R.id.chores_list);
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", Flow.row(list, R.id.chores_list, i)));
        }
        return rows;
    }

    private void save(Activity chore, String name, String minutes) {
        ((EditText) chore.findViewById(R.id.description_input)).setText(name);
        ((EditText) chore.findViewById(R.id.time_input)).setText(minutes);
        click(chore, R.id.save_button);
    }

    @Test
    public void addEditAndDeleteAChore() throws Exception {
        kimWithChores(true);
        ActivityController<ProfileMenuActivity> menu = start(ProfileMenuActivity.class,
                ProfileMenuActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim));
        click(menu.get(), R.id.chores_for_time);
        ActivityController<ProfileChoreListActivity> list = start(ProfileChoreListActivity.class,
                next(menu.get(), ProfileChoreListActivity.class));
        assertEquals("Kim's Chores", ((TextView) list.get().findViewById(R.id.header_title)).getText().toString());
        waitFor(() -> list.get().<android.support.v7.widget.RecyclerView>findViewById(R.id.chores_list).getAdapter() != null);
        assertEquals(Arrays.asList("Dishes 20 min", "walk the dog 15 min"), rows(list.get()));

        click(list.get(), R.id.add_new_chores);
        Intent addIntent = next(list.get(), ProfileChoreActivity.class);
        Activity add = start(ProfileChoreActivity.class, addIntent).get();
        assertEquals(View.GONE, add.findViewById(R.id.delete_this_chore_text).getVisibility());
        save(add, "", "10");
        assertEquals(add.getString(R.string.error_message_chore_description_required), ShadowToast.getTextOfLatestToast());
        save(add, "Make the bed", "0");
        assertEquals(add.getString(R.string.error_message_chore_minutes_required), ShadowToast.getTextOfLatestToast());
        save(add, "Make the bed", "10");
        Flow.waitForFinish(add);
        Flow.back(list, addIntent);
        waitFor(() -> rows(list.get()).size() == 3);
        assertEquals(Arrays.asList("Dishes 20 min", "Make the bed 10 min", "walk the dog 15 min"), rows(list.get()));

        Flow.clickRow(list.get(), R.id.chores_list, 1);
        Intent editIntent = next(list.get(), ProfileChoreActivity.class);
        Activity edit = start(ProfileChoreActivity.class, editIntent).get();
        assertEquals("10", ((EditText) edit.findViewById(R.id.time_input)).getText().toString());
        save(edit, "Make the bed", "25");
        Flow.waitForFinish(edit);
        Flow.back(list, editIntent);
        waitFor(() -> rows(list.get()).contains("Make the bed 25 min"));

        Flow.clickRow(list.get(), R.id.chores_list, 1);
        Intent deleteIntent = next(list.get(), ProfileChoreActivity.class);
        Activity delete = start(ProfileChoreActivity.class, deleteIntent).get();
        click(delete, R.id.delete_this_chore_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(delete.getString(R.string.message_chore_delete_description), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.waitForFinish(delete);
        Flow.back(list, deleteIntent);
        waitFor(() -> rows(list.get()).size() == 2);

        List<String> stored = new ArrayList<>();
        for (Chore chore : ChoreApiService.getInstance().get(AuthManager.getInstance().getAccountId(), kim.getId()).execute().body().getItems()) {
            stored.add(chore.getName() + " " + chore.getMinutesToAdd());
        }
        assertEquals(Arrays.asList("walk the dog 15", "Dishes 20"), stored);
    }

    @Test
    public void addingIsLockedWithoutASubscription() throws Exception {
        kimWithChores(false);
        Activity list = start(ProfileChoreListActivity.class,
                ProfileChoreListActivity.getActivityIntent(RuntimeEnvironment.getApplication(), kim)).get();
        waitFor(() -> list.<android.support.v7.widget.RecyclerView>findViewById(R.id.chores_list).getAdapter() != null);
        click(list, R.id.add_new_chores);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Unlock Custom Chores with pelraNor Premium", title.getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
