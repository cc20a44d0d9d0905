/*
 * Screen where a parent enters a child's name and picks a gender, then creates or updates that
 * child's profile on the server. One click listener routes every tappable view. Two actions call
 * save: the continue button, and picking a gender once a name is typed. save updates when the
 * inherited profile already has a server id and creates otherwise. A successful create stores the
 * returned profile, sends requests for a fixed set of starter chores and moves on to the grade
 * screen. Errors show an alert, with a separate message when the server's error text mentions a
 * duplicate.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.Chore;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.chores.ChoreCreateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ClearTextWatcher;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.ProfileUpdateRequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileCreateActivity extends ProfileActivity implements View.OnClickListener {
    private EditText nameInput;
    private ImageView girlImage;
    private ImageView boyImage;
    private ImageView personImage;
    private ImageView inputLineImage;
    /**
     * Stays NotSet until a gender image is tapped; validation refuses to save while it is NotSet.
     */
    private Profile.Gender genderSelected = Profile.Gender.NotSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionName("Setup");
        setScreenName("Create Profile");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_create);

        // Each of these views routes to onClick below, which switches on the view id; an id
        // without a matching case does nothing.
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.profile_create_view_layout, this);
        addClickListener(R.id.girl_image, this);
        addClickListener(R.id.boy_image, this);
        addClickListener(R.id.clear_image, this);
        addClickListener(R.id.continue_button, this);
        addClickListener(R.id.name_input, this);

        formatTextViewMedium(R.id.name_text);
        formatTextViewMedium(R.id.gender_text);
        formatEditTextBook(R.id.name_input);
        formatTextViewBook(R.id.girl_text);
        formatTextViewBook(R.id.boy_text);
        formatPrimaryButton(R.id.continue_button);

        girlImage = findViewById(R.id.girl_image);
        girlImage.setImageResource(R.drawable.girl);

        boyImage = findViewById(R.id.boy_image);
        boyImage.setImageResource(R.drawable.boy);

        personImage = findViewById(R.id.person_image);
        personImage.setBackgroundResource(R.drawable.person_grey);

        inputLineImage = findViewById(R.id.input_line);

        final ImageView clearImageView = findViewById(R.id.clear_image);

        nameInput = findViewById(R.id.name_input);
        // The cursor stays hidden until the field is touched or clicked. The touch handler also
        // turns the person icon and the underline blue to show focus.
        nameInput.setCursorVisible(false);
        nameInput.addTextChangedListener(new ClearTextWatcher(clearImageView));
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameInput.setCursorVisible(true);
                personImage.setBackgroundResource(R.drawable.person_blue);
                inputLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
                // Returning false leaves the touch unconsumed, so the EditText still receives the
                // event and handles focus and typing as usual.
                return false;
            }
        });
        // Sets the clear icon's starting visibility from the field's content, so it is hidden when
        // the field starts empty.
        clearImageView.setVisibility(nameInput.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            // Tapping the background layout dismisses the keyboard.
            case R.id.profile_create_view_layout:
                hideKeyboard();
                break;

            case R.id.clear_image:
                nameInput.setText("");
                break;

            case R.id.boy_image:
                onSelectGender(Profile.Gender.Male);
                break;
            case R.id.girl_image:
                onSelectGender(Profile.Gender.Female);
                break;

            case R.id.name_input:
                nameInput.setCursorVisible(true);
                break;
            case R.id.continue_button:
                save();
                break;
        }
    }

    private void save() {
        // A profile with an id above zero already exists on the server. Once createProfile has
        // stored the server's reply, later saves from this screen update that record instead of
        // creating another.
        if (profile != null && profile.getId() > 0) {
            updateProfile();
        } else {
            createProfile();
        }
    }

    private void onSelectGender(Profile.Gender selected) {
        // Each image shows the blue checkmark only when it is the selected gender and its own
        // picture otherwise, so after a pick exactly one of the two is checked.
        girlImage.setImageResource(selected == Profile.Gender.Female ? R.drawable.checkmark_circle_blue : R.drawable.girl);
        boyImage.setImageResource(selected == Profile.Gender.Male ? R.drawable.checkmark_circle_blue : R.drawable.boy);
        genderSelected = selected;

        // Picking a gender with a name already typed saves at once, so continue is only needed
        // when the name is entered after the gender; with an empty name no alert is shown here.
        if(nameInput.length() > 0) save();
    }

    /**
     * Returns true after showing an alert for the first missing field, checking the name before
     * the gender, so each attempt shows at most one alert.
     */
    private boolean isNotValidInput() {
        if (nameInput.length() == 0) {
            displayAlert(getString(R.string.name_is_required));
            return true;
        }

        if (genderSelected == Profile.Gender.NotSet) {
            displayAlert(getString(R.string.error_message_select_gender));
            return true;
        }
        return false;
    }

    /**
     * Sends one independent create request per starter chore, nine in all, each passing 15 as its
     * last argument, without waiting for any of them. Failures are only logged, so the profile
     * stays even if some or all chores are not created.
     */
    private void createDefaultChores(long profileId) {
        long accountId = AuthManager.getInstance().getAccountId();
        List<ChoreCreateRequestBody> bodyList = new ArrayList<>();
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Clean your room", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Wash the dishes", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Empty the dishwasher", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Walk the dog", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Fold the laundry", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Make your school lunch", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Take out the trash bins", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Set the dinner table", 15));
        bodyList.add(new ChoreCreateRequestBody(accountId, profileId, "Read a book for 30 min", 15));
        for(int i = 0; i < bodyList.size(); i++) {
            Call<Chore> call = ChoreApiService.getInstance().create(bodyList.get(i));
            call.enqueue(new Callback<Chore>() {
                @Override
                public void onResponse(Call<Chore> call, Response<Chore> response) {
                    // A successful status with no body also counts as a failure here.
                    if(!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                    }
                }

                @Override
                public void onFailure(Call<Chore> call, Throwable t) {
                    Timber.e(t);
                }
            });
        }
    }

    private void createProfile() {
        // Validation runs before startWorking, so an invalid form never enters the working state.
        if (isNotValidInput()) return;

        startWorking();
        final long accountId = AuthManager.getInstance().getAccountId();
        final String name = nameInput.getText().toString();

        ProfileCreateRequestBody requestBody = new ProfileCreateRequestBody(accountId, name, genderSelected);
        Call<Profile> call = ProfileApiService.getInstance().create(requestBody);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    // stopWorking comes first so the working state ends on every path through this
                    // callback, including the early return after the duplicate alert.
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        logEvent("Child added");
                        profile = response.body();
                        // Starter chores are requested only after a successful create; the update
                        // path does not add them again.
                        createDefaultChores(profile.getId());
                        showGradeView();
                    } else {

                        // string() reads the whole error body, and the check is a case-insensitive
                        // substring match: a body containing "DUPLICATE" lowercases to "duplicate"
                        // and gets the duplicate-name message.
                        if (response.errorBody() != null &&
                                response.errorBody().source() != null &&
                                response.errorBody().string().toLowerCase().contains("duplicate")) {

                            final String message = "You've already created a profile with the name " + nameInput.getText().toString() + ". Please choose another name or add a last name or initial.";

                            displayAlert(message);
                            // Returns before logging, so duplicate-name replies reach the user but
                            // are not reported through Timber.
                            return;
                        }
                        final String message = "We were unable to create a profile for " + nameInput.getText().toString();
                        displayAlert(message);

                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    stopWorking();
                    final String message = "We were unable to create a profile for " + nameInput.getText().toString();
                    displayAlert(message);
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                final String message = "We were unable to create a profile for " + nameInput.getText().toString();
                displayAlert(message);
                Timber.e(t);
            }
        });
    }

    private void updateProfile() {
        if (isNotValidInput()) return;

        startWorking();
        // profile is non-null here because save only routes to update when it has a positive id.
        final long profileId = profile.getId();
        final String name = nameInput.getText().toString();

        ProfileUpdateRequestBody requestBody = new ProfileUpdateRequestBody(profileId, name, genderSelected);
        // The profile id goes both in the call's path argument and inside the request body.
        ProfileApiService.getInstance().update(profile.getId(), requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();
                    if (response.isSuccessful() && response.body() != null) {
                        profile = response.body();
                        showGradeView();
                    } else {

                        if (response.errorBody() != null &&
                                response.errorBody().source() != null &&
                                response.errorBody().string().toLowerCase().contains("duplicate")) {

                            final String message = "You've already created a profile with the name " + nameInput.getText().toString() + ". Please choose another name or add a last name or initial.";

                            displayAlert(message);
                            return;
                        }
                        // The generic update error names the profile as it was before this
                        // attempt, because profile is only replaced on success; the duplicate
                        // message uses the typed name instead.
                        final String message = getString(R.string.update_error_message) + " " + profile.getName();

                        displayAlert(message);
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception e) {
                    stopWorking();
                    final String message = getString(R.string.update_error_message) + " " + profile.getName();
                    displayAlert(message);
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                final String message = getString(R.string.update_error_message) + " " + profile.getName();
                displayAlert(message);
                Timber.e(t);
            }
        });
    }

    private void showGradeView() {
        // Closes any alert still showing, then opens the grade screen with the current profile.
        closeAlert();
        startActivity(ProfileGradeActivity.getActivityIntent(this, profile));
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, ProfileCreateActivity.class);
    }
}
