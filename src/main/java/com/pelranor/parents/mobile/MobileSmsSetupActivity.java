/*
 * Shows the text-message step of mobile setup. It fills in a description for the profile or shared
 * device and requests an activation code in the background. Continue opens the SMS app with a
 * message that contains the code when one is held, requesting the code first if the background
 * request has not delivered it. When the SMS app returns, the screen moves on to the wait screen;
 * Skip goes to the download screen. Both carry whatever code is held.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.device.DeviceAuthHelper;
import com.pelranor.profile.Profile;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MobileSmsSetupActivity extends MobileSetupActivity {
    @BindView(R.id.description_text)
    TextView descriptionText;
    /**
     * Request code for the SMS app launch, matched in onActivityResult.
     */
    public static final int SMS_REQUEST = 100;

    /**
     * Filled by the request from loadProfile or by the Continue handler; stays null when both
     * requests fail.
     */
    private String activationCode;

    @OnClick(R.id.continue_button)
    void sendMagicLinkPressed() {
        logEvent("Clicked to open SMS");
        // A code already held is used at once; otherwise one is requested while the working
        // indicator shows.
        if(activationCode != null && activationCode.length() > 0) {
            sendTextMessage();
        }
        else {
            startWorking();
            new DeviceAuthHelper().createAuthCode(profile, device, new DeviceAuthHelper.DeviceAuthHandler() {
                @Override
                public void onSuccess(String authCode) {
                    activationCode = authCode;
                    stopWorking();
                    sendTextMessage();
                }

                @Override
                public void onError(Throwable throwable) {
                    // On error the SMS app still opens, with the message that has no code.
                    Timber.e(throwable);
                    stopWorking();
                    sendTextMessage();
                }
            });
        }
    }

    @OnClick(R.id.skip_button)
    void cantTextPressed() {
        logEvent("Clicked cannot text");
        // Passes the code even when it is null, so the download screen gets whatever is held at
        // click time.
        startActivity(MobileDownloadActivity.getActivityIntent(this, mode, type, profile, device, setupStarted, activationCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the SMS app, including cancel, leads to the wait screen, because
        // resultCode is not checked.
        if (requestCode == SMS_REQUEST) {
            startActivity(MobileConnectWaitActivity.getActivityIntent(this, mode, type, profile, device, setupStarted, activationCode));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_mobile_sms_setup);
        ButterKnife.bind(this);
        setSectionName("Setup");
        setScreenName("Text Message Mobile Instructions");
    }

    // helper

    private void sendTextMessage() {
        String message;
        if(activationCode != null && activationCode.length() > 0) {
            message = getString(R.string.mobile_setup_sms_magic_message);
            // The {auth_code} placeholder in the template is replaced by the code; without a code
            // the plain message is used instead.
            message = message.replace("{auth_code}", activationCode);
        }
        else {
            message = getString(R.string.mobile_setup_sms_message);
        }
        // An empty sms: URI opens the messaging app with no recipient; the text goes in the
        // sms_body extra.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", message);
        // Started for a result, so that returning from the SMS app triggers onActivityResult.
        startActivityForResult(sendIntent, SMS_REQUEST);
    }

    @Override
    public void loadProfile(Profile profile) {
        super.loadProfile(profile);

        // Device-type profiles describe the shared device by its name; other profiles use the
        // profile name.
        if(profile.getType() == Profile.Type.Device) {
            String shared = getString(R.string.magic_link_shared_description);
            shared = shared.replace("{device_name}", device.getName());
            descriptionText.setText(shared);
        }
        else {
            String description = getString(R.string.magic_link_kid_description);
            description = description.replace("{profile_name}", profile.getName());
            descriptionText.setText(description);
        }

        turnProfileInternetOn();
        // Requests the code early, so Continue usually finds it ready.
        generateAuthCode();
    }

    // auth code

    private void generateAuthCode() {
        new DeviceAuthHelper().createAuthCode(profile, device, new DeviceAuthHelper.DeviceAuthHandler() {
            @Override
            public void onSuccess(String authCode) {
                activationCode = authCode;
            }

            @Override
            public void onError(Throwable throwable) {
                // Failure is only logged; Continue requests a code again when it finds none.
                Timber.e(throwable);
            }
        });
    }

    // Intent

    public static Intent getActivityIntent(Context context, Mode mode, Device.SetupType type, Profile profile, Device device, DateTime setupStarted){
        return getActivityIntent(context, MobileSmsSetupActivity.class, mode, type, profile, device, setupStarted);
    }
}
