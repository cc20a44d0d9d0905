/*
 * Robolectric tests drive the profile creation flow screen by screen against the API test base,
 * then read the stored profile back from the server. Each step follows one pattern: click a view,
 * let the main looper run, take the intent the screen started with `next`, and build that activity
 * with `start`. The static helpers are also imported by the other profile tests, so a change to
 * their behaviour reaches those tests as well. Besides the full flow, the tests cover the create
 * screen's name and gender checks, the profile handed back after going back, the tip video screen
 * and the routing after setup succeeds.
 */
package com.pelranor.parents.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.Chore;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.schedule.EntertainmentIntroActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileCreateTest extends ApiTestBase {

    /** Picks an image in the screen's gallery chooser and crops it, as the user would. */
    static void pickAndCropImage(Activity screen) throws Exception {
        // Clicking the image opens a chooser; `getNextStartedActivity` removes it from the queue,
        // so the next read returns the crop intent.
        click(screen, R.id.profile_image);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The embedded image is decoded into a real temp file so the Uri returned as the pick
        // points at bytes the crop screen can load.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(android.util.Base64.decode(PNG, android.util.Base64.DEFAULT));
        }
        // Returning the file Uri as the chooser's result is what makes the screen start the crop
        // screen.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // `setup` runs the crop activity through its lifecycle with the screen's own intent, and
        // the next line expects it to have set RESULT_OK by then.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's result intent is passed back unchanged, so the screen receives the
        // cropped image as the app would deliver it.
        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The hint view goes GONE once the screen has taken the image; this is polled rather than
        // checked once, since the image may be handled after the looper has gone idle.
        waitFor(() -> screen.findViewById(R.id.click_to_add_text).getVisibility() == View.GONE);
    }

    /** Starts the screen the intent names, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must be explicit; the
            // unchecked cast means a wrong T only fails where the caller uses the result.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception every caller
            // would have to declare.
            throw new AssertionError(e);
        }
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling the main looper runs whatever the click posted, so views and started intents can
        // be checked on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another one and returns its intent, checking its class. */
    static Intent next(Activity activity, Class<?> expected) {
        // The screen may start the next one only after a server answer, so this polls; `peek`
        // leaves the intent queued, and `get` then removes it so a later call sees the intent
        // after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static Profile newProfile(String name, Profile.Gender gender) throws Exception {
        // This creates the profile straight through the API, without screens; `execute` blocks
        // until the answer arrives.
        return ProfileApiService.getInstance().create(
                new ProfileCreateRequestBody(AuthManager.getInstance().getAccountId(), name, gender)).execute().body();
    }

    static Profile read(long profileId) throws Exception {
        return ProfileApiService.getInstance().get(profileId).execute().body();
    }

    private static ProfileCreateActivity createScreen() {
        return start(ProfileCreateActivity.getActivityIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void createAProfileThroughGradeAndPhoto() throws Exception {
        // A fresh address gives an account with no profiles, which the profile counts asserted at
        // the end rely on.
        signUp(newEmail());
        ProfileCreateActivity create = createScreen();
        ((EditText) create.findViewById(R.id.name_input)).setText("Kim");
        // Picking a gender moves on by itself, with no continue click, and the grade title then
        // carries the typed name.
        click(create, R.id.girl_image);
        ProfileGradeActivity grade = start(next(create, ProfileGradeActivity.class));
        assertEquals("What's Kim's Grade?", text(grade, R.id.profile_grade_title));

        click(grade, R.id.profile_grade_3rd_button);
        ProfilePhotoActivity photo = start(next(grade, ProfilePhotoActivity.class));
        assertEquals("Add Kim's photo", text(photo, R.id.profile_photo_title_text));

        pickAndCropImage(photo);
        click(photo, R.id.continue_button);
        ProfileCreateSuccessActivity success = start(next(photo, ProfileCreateSuccessActivity.class));
        assertEquals("Kim's profile is ready!", text(success, R.id.title_text));
        // "her" in the description follows from the girl choice made on the create screen.
        assertEquals("Next, let's set up her daily entertainment time.", text(success, R.id.description_text));
        click(success, R.id.continue_button);
        next(success, EntertainmentIntroActivity.class);

        List<Profile> profiles = ProfileApiService.getInstance()
                .getList(AuthManager.getInstance().getAccountId()).execute().body().getItems();
        assertEquals(1, profiles.size());
        Profile kim = profiles.get(0);
        assertEquals("Kim", kim.getName());
        assertEquals(Profile.Gender.Female, kim.getGender());
        assertEquals(Profile.Grade.Third, kim.getGrade());
        assertNotNull(kim.getImageUrl());
        // This polls until the new profile has nine chores on the server, because they may not be
        // there yet when the last screen opens.
        waitFor(() -> chores(kim.getId()).size() == 9);
    }

    @Test
    public void createRulesCheckNameAndGenderAndUpdateAfterComingBack() throws Exception {
        signUp(newEmail());
        // An existing profile named "Kim" makes the later duplicate-name check reachable.
        newProfile("Kim", Profile.Gender.Female);
        ProfileCreateActivity create = createScreen();
        EditText name = create.findViewById(R.id.name_input);

        // With neither field set, the name message comes first; the gender message appears only
        // once a name is typed.
        click(create, R.id.continue_button);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        name.setText("Max");
        click(create, R.id.continue_button);
        assertEquals("Please choose girl or boy.", ShadowToast.getTextOfLatestToast());
        // "kim" clashes with the stored "Kim", so the name check ignores case, and the message
        // quotes the name as it was typed.
        name.setText("kim");
        click(create, R.id.boy_image);
        String duplicate = "You've already created a profile with the name kim. Please choose another name or add a last name or initial.";
        waitFor(() -> duplicate.equals(ShadowToast.getTextOfLatestToast()));
        // A refused name starts no screen.
        assertNull(shadowOf(create).peekNextStartedActivity());

        name.setText("Max");
        click(create, R.id.continue_button);
        Intent toGrade = next(create, ProfileGradeActivity.class);
        ProfileGradeActivity grade = start(toGrade);
        // Back from the grade screen hands the created profile back: saving again updates it.
        // The back key hands it back once, so a child added next is a new profile.
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(create).receiveResult(toGrade, Activity.RESULT_CANCELED, null);
        grade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A second create screen starts empty, and "Lee" becomes a separate new profile, as the
        // comment above describes.
        ProfileCreateActivity other = createScreen();
        ((EditText) other.findViewById(R.id.name_input)).setText("Lee");
        click(other, R.id.girl_image);
        next(other, ProfileGradeActivity.class);
        // The first create screen now holds the profile it created, so saving updates it; renaming
        // it to "Kim" clashes with the first profile, and the message quotes "Kim".
        name.setText("Kim");
        click(create, R.id.continue_button);
        waitFor(() -> duplicate.replace("kim", "Kim").equals(ShadowToast.getTextOfLatestToast()));
        name.setText("Maxi");
        click(create, R.id.girl_image);
        start(next(create, ProfileGradeActivity.class));

        List<Profile> profiles = ProfileApiService.getInstance()
                .getList(AuthManager.getInstance().getAccountId()).execute().body().getItems();
        // Three profiles exist: the one from `newProfile`, the one from the first screen (created
        // as "Max", then updated to "Maxi") and "Lee"; the test expects them in creation order.
        assertEquals(3, profiles.size());
        assertEquals("Maxi", profiles.get(1).getName());
        assertEquals(Profile.Gender.Female, profiles.get(1).getGender());
    }

    @Test
    public void tipVideoCuesTheTipAndGoesOn() throws Exception {
        signUp(newEmail());
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        TipVideoActivity tip = start(TipVideoActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), MobileSetupActivity.Mode.AccountSetup, kim));
        assertEquals("Talk with Kim about the new limits before she runs into them.", text(tip, R.id.tip_text1));
        View player = tip.getFragmentManager().findFragmentById(R.id.tip_video_fragment).getView();
        // The test expects the video fragment's view to be a TextView that names the video id,
        // with "Playing" added once the overlay is clicked.
        assertEquals("YouTube video TIP_VIDEO_ID", ((TextView) player).getText().toString());
        click(tip, R.id.tip_video_overlay);
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.tip_video_overlay).getVisibility());
        assertEquals("Playing YouTube video TIP_VIDEO_ID", ((TextView) player).getText().toString());
        click(tip, R.id.continue_button);
        Intent nearby = next(tip, MobileNearbyActivity.class);
        // The mode goes to the next screen as the enum constant's name, under the key
        // "MobileSetupActivity.Mode".
        assertEquals("AccountSetup", nearby.getStringExtra("MobileSetupActivity.Mode"));
    }

    @Test
    public void setupSuccessLeadsToMoreProfilesOrTheDashboard() throws Exception {
        signUp(newEmail());
        Profile kim = newProfile("Kim", Profile.Gender.Female);
        ProfileSetupSuccessActivity done = start(ProfileSetupSuccessActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), kim, true));
        assertEquals("You've finished setting up Kim's profile!", text(done, R.id.title_text));
        click(done, R.id.continue_button);
        AddMoreProfilesActivity more = start(next(done, AddMoreProfilesActivity.class));
        click(more, R.id.yes_button);
        // The yes button leaves the add-more screen in place, so the no button can still be
        // clicked on it afterwards.
        next(more, ProfileCreateActivity.class);
        click(more, R.id.no_button);
        // `assertEquals` on the whole flag set means CLEAR_TOP must be the only flag on the
        // dashboard intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(more, DashboardActivity.class).getFlags());

        ProfileSetupSuccessActivity childSetup = start(ProfileSetupSuccessActivity.getActivityIntent(
                RuntimeEnvironment.getApplication(), kim, false));
        click(childSetup, R.id.continue_button);
        next(childSetup, DashboardActivity.class);
    }

    private static List<Chore> chores(long profileId) {
        try {
            return ChoreApiService.getInstance().get(AuthManager.getInstance().getAccountId(), profileId)
                    .execute().body().getItems();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An 8x8 red PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mP4z8DwHx9mGBkKAMLXf4HVAzL9AAAAAElFTkSuQmCC";
}
