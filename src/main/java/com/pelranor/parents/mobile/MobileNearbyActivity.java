/*
 * Asks whether the child, or the shared device, is nearby, and branches on the answer. loadProfile
 * words the title and description for the profile type, then chooses the profile image. Yes goes
 * to device selection with true for MobileSelectActivity's flag; no goes to the set-up-later
 * screen.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.parents.R;
import com.pelranor.parents.profile.ProfileExtensions;
import com.pelranor.profile.Profile;

import de.hdodenhof.circleimageview.CircleImageView;

public class MobileNearbyActivity extends MobileSetupActivity {

    @BindView(R.id.title_text) TextView titleText;
    @BindView(R.id.description_text) TextView descriptionText;
    @BindView(R.id.profile_image) CircleImageView profileImage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_nearby);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Is Kid Nearby?");
    }

    @OnClick(R.id.yes_button) void yesPressed() {
        // MobileConnectSuccessActivity passes false in this slot.
        startActivity(MobileSelectActivity.getActivityIntent(this, mode, profile, true));
    }

    @OnClick(R.id.no_button) void noPressed() {
        startActivity(MobileSetupLaterActivity.getActivityIntent(this, mode, profile));
    }

    @Override public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // A shared device gets fixed strings. For other profiles, {profile_name} is replaced in
        // the title, and both {her/his} and {profile_name} are replaced in the description.
        if (profile.getType() == Profile.Type.Device) {
            titleText.setText(R.string.shared_device_nearby_title);
            descriptionText.setText(R.string.shared_device_nearby_description);
        } else {
            String title = getString(R.string.device_nearby_title).replace("{profile_name}", profile.getName());
            titleText.setText(title);
            String description = getString(R.string.device_nearby_description)
                    .replace("{her/his}", profile.getPronounPossessiveDependent())
                    .replace("{profile_name}", profile.getName());
            descriptionText.setText(description);
        }
        // Runs after super.loadProfile; setProfileImage reads the activity's profile field, not
        // this parameter.
        setProfileImage();
    }

    private void setProfileImage() {
        // Has three cases: a shared device shows the kids drawable with no border; a non-empty
        // image URL is loaded remotely with a border width of 12; otherwise a built-in image from
        // ProfileExtensions is shown with no border.
        if (profile.getType() == Profile.Type.Device) {
            Drawable profileDrawable = ContextCompat.getDrawable(this, R.drawable.kids);
            // The border is set to 0 in both local-drawable branches, so a width of 12 from an
            // earlier remote image does not remain.
            profileImage.setBorderWidth(0);
            profileImage.setImageDrawable(profileDrawable);
        } else if (profile.getImageUrl() != null && !profile.getImageUrl().isEmpty()) {
            profileImage.setBorderWidth(12);
            ImageLoader.getInstance().displayImage(profile.getImageUrl(), profileImage);
        } else {
            Drawable profileDrawable = ContextCompat.getDrawable(this, ProfileExtensions.getImageResourceId(profile));
            profileImage.setBorderWidth(0);
            profileImage.setImageDrawable(profileDrawable);
        }
    }

    /**
     * Only mode and profile are needed, so setup type, device and the last argument are null.
     */
    public static Intent getActivityIntent(Context context, Mode mode, Profile profile) {
        return MobileSetupActivity.getActivityIntent(context, MobileNearbyActivity.class, mode, null, profile, null, null);
    }
}
