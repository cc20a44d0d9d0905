/*
 * Tells the parent to get the kids app onto the child's device and shows a short link for it. When
 * a device loads and no profile is set, the device's first profile is used. Loading a profile
 * turns that profile's internet on and starts activation code generation. When the code arrives,
 * didGenerateAuthCode builds a link that contains it, asks the short-link service for a short
 * form, and shows the result without its scheme. Continue moves to the waiting screen with the
 * same setup state; skip moves to the set-up-later screen.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.extensions.ShortLink;
import com.pelranor.extensions.ShortLinkApiService;
import com.pelranor.extensions.ShortLinkRequestBody;
import com.pelranor.parents.R;
import com.pelranor.profile.Profile;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MobileDownloadActivity extends MobileSetupUdpActivity {

    @BindView(R.id.title_text) TextView titleText;
    @BindView(R.id.url_text) TextView urlText;
    @BindView(R.id.skip_button) Button skipButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_download);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Download Kids App");
    }

    @OnClick(R.id.continue_button) void continueButtonTapped() {
        // Hands setupStarted and activationCode to the wait screen so it continues this setup
        // session.
        startActivity(MobileConnectWaitActivity.getActivityIntent(this, mode, type, profile, device, setupStarted, activationCode));
    }

    @OnClick(R.id.skip_button) void skipButtonTapped() {
        // Logs the skip event before leaving.
        logEvent("Clicked not near device");
        startActivity(MobileSetupLaterActivity.getActivityIntent(this, mode, profile));
    }

    @Override public void loadDevice(Device device) {
        super.loadDevice(device);
        // Fills in a profile only when none is set and the device lists at least one; the first
        // listed profile is used. loadProfile then turns its internet on and starts code
        // generation.
        if (profile == null && device.getProfiles() != null && device.getProfiles().size() > 0) {
            profile = device.getProfiles().get(0);
            loadProfile(profile);
        }
        // The name comes from getDeviceName, not directly from the device argument.
        String title = getString(R.string.mobile_download_title).replace("{device_name}", getDeviceName());
        titleText.setText(title);
    }

    @Override public void loadProfile(Profile profile) {
        super.loadProfile(profile);
        // A shared device gets the fixed label; for other profiles, {her/his} is replaced with the
        // profile's possessive pronoun.
        if (profile.getType() == Profile.Type.Device) {
            skipButton.setText(R.string.not_near_shared_device);
        } else {
            String label = getString(R.string.not_near_shared_device).replace("{her/his}", profile.getPronounPossessiveDependent());
            skipButton.setText(label);
        }

        // Runs on each profile load, after the skip label is set. The link text is filled later,
        // in didGenerateAuthCode.
        turnProfileInternetOn();
        generateActivationCode();

    }

    @Override public void didGenerateAuthCode() {
        super.didGenerateAuthCode();
        // Puts the activation code in place of {auth_code}. The link is set to expire seven days
        // from now, and the third argument, 6, is passed as given.
        String magicUrl = getString(R.string.kids_app_magic_url).replace("{auth_code}", activationCode);
        DateTime expiry = new DateTime().plusDays(7);
        ShortLinkRequestBody body = new ShortLinkRequestBody(magicUrl, expiry, 6);
        // The request is asynchronous; url_text keeps whatever it showed until a successful
        // response arrives.
        ShortLinkApiService.getInstance().create(body).enqueue(new Callback<ShortLink>() {
            @Override public void onResponse(Call<ShortLink> call, Response<ShortLink> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String url = response.body().getShortUrl().replace("http://", "").replace("https://", "").toLowerCase();
                        urlText.setText(url);
                    } else {
                        // An unsuccessful or empty response is logged, and the text is left
                        // unchanged.
                        Timber.e(new ApiResponseException(response));
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }
            // Network failures are only logged; the link text stays as it was.
            @Override public void onFailure(Call<ShortLink> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    public static Intent getActivityIntent(Context context, Mode mode, Device.SetupType type, Profile profile, Device device, DateTime setupStarted, String
        activationCode) {
        return MobileSetupUdpActivity.getActivityIntent(context, MobileDownloadActivity.class, mode, type, profile, device, setupStarted, activationCode);
    }
}
