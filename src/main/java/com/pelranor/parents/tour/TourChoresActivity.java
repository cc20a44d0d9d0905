/*
 * Tour screen that plays an animation. Skip goes to signup name entry, and next goes to the usage
 * report tour screen. getActivityIntent builds the intent that other screens use to open it.
 */
package com.pelranor.parents.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.pelranor.parents.R;
import com.pelranor.parents.account.SignupNameActivity;
import com.pelranor.parents.ui.PelraNorActivity;

public class TourChoresActivity extends PelraNorActivity {

    @BindView(R.id.tour_image) LottieAnimationView tourImage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so this screen enters with the left slide animations.
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_tour_chores);
        ButterKnife.bind(this);

        setSectionName("Welcome");
        setScreenName("Tour Chores");

        // The Lottie view loads its animation's images from this folder in the app assets.
        tourImage.setImageAssetsFolder("animation_images/");
    }

    @OnClick(R.id.skip_button) void skipPressed() {
        startActivity(SignupNameActivity.getActivityIntent(this));
    }

    @OnClick(R.id.next_button) void nextPressed() {
        startActivity(TourUsageReportActivity.getActivityIntent(this));
    }

    public static Intent getActivityIntent(Context context) {
        return new Intent(context, TourChoresActivity.class);
    }
}
