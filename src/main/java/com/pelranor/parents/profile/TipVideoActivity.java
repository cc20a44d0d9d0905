/*
 * Shows a setup screen with a YouTube tips video and seven tip texts worded for the current
 * profile. onCreate binds the views through ButterKnife, then starts the player fragment with this
 * activity as the listener. On success the player is kept and the video is cued, and a tap on the
 * overlay hides the overlay and plays the video. loadProfile picks either the personalized
 * strings, with name and pronoun placeholders filled, or the shared strings. The continue button
 * moves on to the nearby step with the same mode and profile.
 */
package com.pelranor.parents.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.pelranor.parents.R;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.profile.Profile;

import timber.log.Timber;

public class TipVideoActivity extends MobileSetupActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code passed to the recoverable-error dialog that is shown when the player can't
     * start.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @BindView(R.id.tip_video_description)
    TextView descriptionText;

    @BindView(R.id.tip_text1)
    TextView tip1Text;

    @BindView(R.id.tip_text2)
    TextView tip2Text;

    @BindView(R.id.tip_text3)
    TextView tip3Text;

    @BindView(R.id.tip_text4)
    TextView tip4Text;

    @BindView(R.id.tip_text5)
    TextView tip5Text;

    @BindView(R.id.tip_text6)
    TextView tip6Text;

    @BindView(R.id.tip_text7)
    TextView tip7Text;

    /**
     * Stays null until initialization succeeds. videoClicked checks it, so a tap before then only
     * hides the overlay.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // override transition
        overridePendingTransition(R.anim.in_left, R.anim.out_left);

        // load the screen
        setContentView(R.layout.activity_tip_video);

        // Bind the UI elements
        ButterKnife.bind(this);

        setSectionName("Setup");
        setScreenName("Quick Tips Video");

        // The player fragment is declared in the layout, so it can only be found after
        // setContentView. The initialize call reports back through onInitializationSuccess or
        // onInitializationFailure.
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.tip_video_fragment);
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own video, so it is cued only on a fresh start. Either
        // way the overlay tap plays it.
        youTubePlayer = player;
        if (!wasRestored) {
            player.cueVideo(getString(R.string.tip_video_youtube_id));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Errors the user can fix get the library's error dialog. Other errors are only logged,
        // which leaves the overlay and the tips in place with no player.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Timber.e(new Exception("Unable to initialize YouTubePlayer: " + result.toString()));
        }
    }

    /**
     * Passes mode and profile on so the next setup step continues the same flow.
     */
    @OnClick(R.id.continue_button)
    void continueButtonPressed() {
        // open the nearby activity
        startActivity(MobileNearbyActivity.getActivityIntent(this, mode, profile));
    }

    @OnClick(R.id.tip_video_overlay)
    void videoClicked() {

        // log a message
        logEvent("Clicked Video");

        // hide the video overlay
        findViewById(R.id.tip_video_overlay).setVisibility(View.INVISIBLE);

        // start the video
        if(youTubePlayer != null) {
            youTubePlayer.play();
        }
    }

    @Override
    protected void loadProfile(Profile profile) {
        // if we have a child profile replace the pronouns
        if(profile != null && profile.getType() != Profile.Type.Device) {

            // replace the placeholders in the text
            descriptionText.setText(fillPlaceholders(profile, getString(R.string.tip_video_description)));

            tip1Text.setText(fillPlaceholders(profile, getString(R.string.tip1)));
            tip2Text.setText(fillPlaceholders(profile, getString(R.string.tip2)));
            tip3Text.setText(fillPlaceholders(profile, getString(R.string.tip3)));
            tip4Text.setText(fillPlaceholders(profile, getString(R.string.tip4)));
            tip5Text.setText(fillPlaceholders(profile, getString(R.string.tip5)));
            tip6Text.setText(fillPlaceholders(profile, getString(R.string.tip6)));
            tip7Text.setText(fillPlaceholders(profile, getString(R.string.tip7)));

        }
        else {

            descriptionText.setText(R.string.tip_video_description_shared);

            tip1Text.setText(R.string.tip1_shared);
            tip2Text.setText(R.string.tip2_shared);
            tip3Text.setText(R.string.tip3_shared);
            tip4Text.setText(R.string.tip4_shared);
            tip5Text.setText(R.string.tip5_shared);
            tip6Text.setText(R.string.tip6_shared);
            tip7Text.setText(R.string.tip7_shared);
        }
    }

    /**
     * Replaces each placeholder everywhere it occurs, using the profile's name and pronouns.
     * {She/He} gets the subject pronoun with its first letter upper-cased, so with subject "she"
     * the text "{She/He} can" becomes "She can".
     */
    private String fillPlaceholders(Profile profile, String text) {

        // setup the fields
        String subject = profile.getPronounSubject();
        String upperSubject = subject.substring(0,1).toUpperCase() + subject.substring(1);

        // fill in the placeholders
        return text.replace("{profile_name}", profile.getName())
                .replace("{her/his}", profile.getPronounPossessiveDependent())
                .replace("{her/him}", profile.getPronounObject())
                .replace("{she/he}", profile.getPronounSubject())
                .replace("{She/He}", upperSubject);
    }

    public static Intent getActivityIntent(Context context, Mode mode, Profile profile) {
        return MobileSetupActivity.getActivityIntent(context, TipVideoActivity.class, mode, null, profile, null, null);
    }
}
