/*
 * Lets the user pick a grade for the current profile from fifteen buttons and saves it to the
 * server. onCreate sets up every button twice: once by id to attach the click listener and font,
 * and once by view to give it the unselected colors, so no grade starts highlighted. A tap goes
 * through onClick to gradeButtonTapped, which first restyles the buttons so only the tapped one is
 * highlighted and then sends the update. A successful response replaces the shared profile field
 * and opens the photo step, and any error shows an alert naming the profile.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileGradeRequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileGradeActivity extends ProfileActivity implements View.OnClickListener {

    /**
     * Views looked up in onCreate and kept so select can restyle every button on each tap, one for
     * each grade case handled in onClick.
     */
    private TextView preKButton;
    private TextView kinButton;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView fourthButton;
    private TextView fifthButton;
    private TextView sixthButton;
    private TextView seventhButton;
    private TextView eighthButton;
    private TextView ninthButton;
    private TextView tenthButton;
    private TextView eleventhButton;
    private TextView twelfthButton;
    private TextView adultButton;

    /**
     * Filled with the profile's name in loadProfile, so they have to be found in onCreate before
     * loadProfile runs.
     */
    private TextView titleText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Kid Grade");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_profile_grade);
        // The back button shares this activity's onClick with the grade buttons, and onClick tells
        // them apart by view id.
        addClickListener(R.id.back_button, this);

        formatTextViewMedium(R.id.profile_grade_title);
        formatTextViewBook(R.id.profile_grade_description);

        // Each grade button gets the click listener and the medium font through the id overload of
        // formatButton.
        formatButton(R.id.profile_grade_pre_k_button);
        formatButton(R.id.profile_grade_k_button);
        formatButton(R.id.profile_grade_1st_button);
        formatButton(R.id.profile_grade_2nd_button);
        formatButton(R.id.profile_grade_3rd_button);
        formatButton(R.id.profile_grade_4th_button);
        formatButton(R.id.profile_grade_5th_button);
        formatButton(R.id.profile_grade_6th_button);
        formatButton(R.id.profile_grade_7th_button);
        formatButton(R.id.profile_grade_8th_button);
        formatButton(R.id.profile_grade_9th_button);
        formatButton(R.id.profile_grade_10th_button);
        formatButton(R.id.profile_grade_11th_button);
        formatButton(R.id.profile_grade_12th_button);
        formatButton(R.id.profile_grade_adult_button);

        // References are kept so select and style can change the colors without looking the views
        // up again on each tap.
        this.preKButton = this.findViewById(R.id.profile_grade_pre_k_button);
        this.kinButton = this.findViewById(R.id.profile_grade_k_button);
        this.firstButton = this.findViewById(R.id.profile_grade_1st_button);
        this.secondButton = this.findViewById(R.id.profile_grade_2nd_button);
        this.thirdButton = this.findViewById(R.id.profile_grade_3rd_button);
        this.fourthButton = this.findViewById(R.id.profile_grade_4th_button);
        this.fifthButton = this.findViewById(R.id.profile_grade_5th_button);
        this.sixthButton = this.findViewById(R.id.profile_grade_6th_button);
        this.seventhButton = this.findViewById(R.id.profile_grade_7th_button);
        this.eighthButton = this.findViewById(R.id.profile_grade_8th_button);
        this.ninthButton = this.findViewById(R.id.profile_grade_9th_button);
        this.tenthButton = this.findViewById(R.id.profile_grade_10th_button);
        this.eleventhButton = this.findViewById(R.id.profile_grade_11th_button);
        this.twelfthButton = this.findViewById(R.id.profile_grade_12th_button);
        this.adultButton = this.findViewById(R.id.profile_grade_adult_button);

        // Every button starts in the unselected look, so nothing is highlighted until the user
        // taps, and style's unselected branch uses the same color and background, so later
        // restyling matches this start.
        formatButton(this.preKButton);
        formatButton(this.kinButton);
        formatButton(this.firstButton);
        formatButton(this.secondButton);
        formatButton(this.thirdButton);
        formatButton(this.fourthButton);
        formatButton(this.fifthButton);
        formatButton(this.sixthButton);
        formatButton(this.seventhButton);
        formatButton(this.eighthButton);
        formatButton(this.ninthButton);
        formatButton(this.tenthButton);
        formatButton(this.eleventhButton);
        formatButton(this.twelfthButton);
        formatButton(this.adultButton);

        this.titleText = this.findViewById(R.id.profile_grade_title);
        this.descriptionText = this.findViewById(R.id.profile_grade_description);
    }

    /**
     * Overload taking an id: wires the tap to onClick and applies the medium font.
     */
    private void formatButton(int id) {
        addClickListener(id, this);
        formatTextViewMedium(id);
    }

    /**
     * Overload taking a view: applies only the unselected colors and attaches no listener.
     */
    private void formatButton(TextView btn) {
        btn.setTextColor(getResources().getColor(R.color.deep_sky_blue));
        btn.setBackgroundResource(R.drawable.button_white_border);
    }

    /**
     * Highlighting comes before the request, so the choice shows at once while the update runs,
     * and the highlight is left as it is when the request ends, whatever the outcome.
     */
    private void gradeButtonTapped(Profile.Grade grade) {
        select(grade);
        update(grade);
    }

    /**
     * Restyles all fifteen buttons on every call rather than only the old and new ones, so only
     * the button matching grade ends up selected. For example, Grade.Third turns thirdButton blue
     * and resets the other fourteen.
     */
    private void select(Profile.Grade grade) {

        style(this.preKButton, (grade == Profile.Grade.PreSchool));
        style(this.kinButton, (grade == Profile.Grade.Kindergarten));
        style(this.firstButton, (grade == Profile.Grade.First));
        style(this.secondButton, (grade == Profile.Grade.Second));
        style(this.thirdButton, (grade == Profile.Grade.Third));
        style(this.fourthButton, (grade == Profile.Grade.Fourth));
        style(this.fifthButton, (grade == Profile.Grade.Fifth));
        style(this.sixthButton, (grade == Profile.Grade.Sixth));
        style(this.seventhButton, (grade == Profile.Grade.Seventh));
        style(this.eighthButton, (grade == Profile.Grade.Eighth));
        style(this.ninthButton, (grade == Profile.Grade.Ninth));
        style(this.tenthButton, (grade == Profile.Grade.Tenth));
        style(this.eleventhButton, (grade == Profile.Grade.Eleventh));
        style(this.twelfthButton, (grade == Profile.Grade.Twelfth));
        style(this.adultButton, (grade == Profile.Grade.Adult));
    }

    /**
     * Selected means white text on the blue background; otherwise the text is deep sky blue on the
     * white-bordered background, the same look formatButton(TextView) gives at start.
     */
    private void style(TextView btn, boolean selected) {
        if (selected) {
            btn.setTextColor(getResources().getColor(android.R.color.white));
            btn.setBackgroundResource(R.drawable.button_blue);
        } else {
            btn.setTextColor(getResources().getColor(R.color.deep_sky_blue));
            btn.setBackgroundResource(R.drawable.button_white_border);
        }
    }

    /**
     * Sends the chosen grade for the current profile and handles the outcome in the Retrofit
     * callback, where each of the three exit paths calls stopWorking to end the working state
     * begun here.
     */
    private void update(Profile.Grade grade) {
        this.startWorking();
        // The id is read once and used both as the call's argument and inside the request body, so
        // both name the same profile.
        final long profileId = this.profile.getId();
        ProfileGradeRequestBody requestBody = new ProfileGradeRequestBody(profileId, grade);
        ProfileApiService.getInstance().update(profileId, requestBody).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                // The try covers the handling itself, so an exception while reading the body or
                // opening the next screen still ends the working state and shows the alert.
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        // The profile returned by the server replaces the field, so the photo
                        // screen gets the server's version rather than the one this screen started
                        // with.
                        profile = response.body();
                        showPhotoView();
                    } else {
                        // A non-2xx status or an empty body lands here, and the alert uses the
                        // profile name from before the update, since the field was not replaced.
                        displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                    Timber.e(ex);
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // Network failures and errors in making the request end here with no response, so
                // only the throwable is logged.
                stopWorking();
                displayAlert(getString(R.string.update_error_message) + " " + profile.getName());
                Timber.e(t);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the back button leaves the screen, each grade button maps to one
        // Profile.Grade, and any other id is ignored.
        int id = view.getId();

        switch (id) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.profile_grade_pre_k_button:
                gradeButtonTapped(Profile.Grade.PreSchool);
                break;
            case R.id.profile_grade_k_button:
                gradeButtonTapped(Profile.Grade.Kindergarten);
                break;
            case R.id.profile_grade_1st_button:
                gradeButtonTapped(Profile.Grade.First);
                break;
            case R.id.profile_grade_2nd_button:
                gradeButtonTapped(Profile.Grade.Second);
                break;
            case R.id.profile_grade_3rd_button:
                gradeButtonTapped(Profile.Grade.Third);
                break;
            case R.id.profile_grade_4th_button:
                gradeButtonTapped(Profile.Grade.Fourth);
                break;
            case R.id.profile_grade_5th_button:
                gradeButtonTapped(Profile.Grade.Fifth);
                break;
            case R.id.profile_grade_6th_button:
                gradeButtonTapped(Profile.Grade.Sixth);
                break;
            case R.id.profile_grade_7th_button:
                gradeButtonTapped(Profile.Grade.Seventh);
                break;
            case R.id.profile_grade_8th_button:
                gradeButtonTapped(Profile.Grade.Eighth);
                break;
            case R.id.profile_grade_9th_button:
                gradeButtonTapped(Profile.Grade.Ninth);
                break;
            case R.id.profile_grade_10th_button:
                gradeButtonTapped(Profile.Grade.Tenth);
                break;
            case R.id.profile_grade_11th_button:
                gradeButtonTapped(Profile.Grade.Eleventh);
                break;
            case R.id.profile_grade_12th_button:
                gradeButtonTapped(Profile.Grade.Twelfth);
                break;
            case R.id.profile_grade_adult_button:
                gradeButtonTapped(Profile.Grade.Adult);
                break;
            default:
                break;
        }
    }

    private void showPhotoView() {
        // Any alert still showing is closed first, and the new activity is started without
        // finishing this one, so going back returns to the grade screen.
        closeAlert();
        startActivity(ProfilePhotoActivity.getActivityIntent(this, this.profile));
    }

    @Override
    public void loadProfile(Profile profile) {
        // The superclass handles the profile first, then the texts use its name through the views
        // found in onCreate.
        super.loadProfile(profile);
        this.titleText.setText("What's " + profile.getName() + "'s Grade?");
        this.descriptionText.setText("This helps us provide guidelines for " + profile.getName() + "'s online usage.");
    }

    public static Intent getActivityIntent(Context context, Profile profile) {
        // Delegates to the ProfileActivity helper, passing this class so the intent opens this
        // screen with the given profile.
        return ProfileActivity.getActivityIntent(context, ProfileGradeActivity.class, profile);
    }
}
