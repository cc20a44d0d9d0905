/*
 * Lets the user give a device a new name during home monitor setup and saves it before moving on
 * to the assign screen. onCreate finds the views, sets the fonts, sets the clear icon from the
 * field's current content, and finally calls load, which fills the field from getDeviceName() when
 * a device is present. The continue button runs isValidInput and then save, which sends the name
 * with the Active state through DeviceApiService.update. A response with a body replaces the
 * inherited device and opens the assign table screen with profile and device. Every other outcome
 * shows an alert that names the attempted text. Touching the field and clearing it both switch the
 * phone image and underline to the blue active look.
 */
package com.pelranor.parents.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.device.DeviceStateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.profile.Profile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Relies on MonitorSetupActivity for the device and profile fields. The class is its own click
 * listener, so onClick routes the back button, background layout, clear icon and continue button
 * by view id.
 */
public class HomeMonitorDeviceNameActivity extends MonitorSetupActivity implements View.OnClickListener {
    ImageView clearNameImage;
    EditText nameInput;
    RelativeLayout homeMonitorDeviceNameLayout;
    TextView titleText;
    Button continueButton;
    ImageView inputLineImage;
    ImageView phoneImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
        setScreenName("Home Monitor Name Device");

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_name);

        // back button
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // layout
        homeMonitorDeviceNameLayout = findViewById(R.id.home_monitor_name_layout);
        // A tap on the background goes to onClick, which hides the keyboard so the user can
        // dismiss it without leaving the screen.
        homeMonitorDeviceNameLayout.setOnClickListener(this);

        // title text
        titleText = findViewById(R.id.home_monitor_name_title_text);

        // phone image
        phoneImage = findViewById(R.id.phone_image);
        // Starts grey. The touch listener and the clear button are the only code here that turns
        // it blue.
        phoneImage.setImageResource(R.drawable.phone_grey);

        // clear image
        clearNameImage = findViewById(R.id.clear_name_image);
        clearNameImage.setOnClickListener(this);

        // input line image
        inputLineImage = findViewById(R.id.input_line);

        // name input
        nameInput = findViewById(R.id.name_input);
        // The cursor stays hidden until the first touch, so the field does not look active when
        // the screen opens.
        nameInput.setCursorVisible(false);
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameInput.setCursorVisible(true);
                phoneImage.setImageResource(R.drawable.phone_blue);
                inputLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
                // Returning false leaves the touch unconsumed, so the EditText still takes focus,
                // opens the keyboard and places the cursor as usual.
                return false;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {

            // Runs after every edit, including the setText calls in load and the clear button, so
            // the clear icon is shown only while the field holds at least one character.
            public void afterTextChanged(Editable s) {
                if (nameInput.length() == 0) {
                    clearNameImage.setVisibility(View.GONE);
                }
                else {
                    clearNameImage.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // continue button
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);

        addFormats();

        // The watcher fires only on changes, so the starting state is set here directly. If load
        // then puts in a name, the watcher runs again and shows the icon.
        if (nameInput.length() == 0) {
            clearNameImage.setVisibility(View.GONE);
        }
        else {
            clearNameImage.setVisibility(View.VISIBLE);
        }

        // Called last because it calls setText on nameInput, and the watcher that call triggers
        // reads clearNameImage. Both must already be found.
        load();
    }

    private void load() {
        // With no device the field stays empty, the clear icon stays hidden, and continue will
        // stop at the empty-name alert.
        if (device == null) return;

        // name
        nameInput.setText(getDeviceName());
    }

    private void addFormats() {
        titleText.setTypeface(FontManager.getInstance().getMediumTypeFace());
        nameInput.setTypeface(FontManager.getInstance().getBookTypeFace());
        continueButton.setTypeface(FontManager.getInstance().getRomanTypeFace());
    }

    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.continue_button:
                continueButtonTapped();
                break;
            case R.id.clear_name_image:
                // Setting empty text fires the watcher, which hides the clear icon. The blue
                // styling stays on because the field is still being edited.
                nameInput.setText("");
                phoneImage.setImageResource(R.drawable.phone_blue);
                inputLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
                break;
            case R.id.home_monitor_name_layout:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * Only a length of zero is rejected. The text is not trimmed, so a name of spaces only, such
     * as "  ", passes and is sent as is.
     */
    private boolean isValidInput() {
        String name = nameInput.getText().toString();

        // require a name
        if (name.length() == 0) {
            displayAlert(getString(R.string.name_is_required));
            return false;
        }

        return true;
    }

    private void save()
    {
        startWorking();

        // Final so that both callbacks can put the attempted name into their alert text.
        final String newDeviceName = nameInput.getText().toString();
        DeviceStateRequestBody deviceStateRequestBody = new DeviceStateRequestBody(newDeviceName, Device.State.Active);

        // enqueue returns at once and the request runs in the background. Retrofit on Android
        // delivers onResponse or onFailure on the main thread, so the callbacks may touch views.
        DeviceApiService.getInstance().update(device.getId(), deviceStateRequestBody)
                .enqueue(new Callback<Device>() {
                    @Override
                    public void onResponse(Call<Device> mcall, Response<Device> response) {
                        try {
                            stopWorking();
                            // Retrofit gives a null body for a non-2xx response, so an error
                            // status ends up at the alert and not at the next screen.
                            if (response.body() != null) {
                                // The server's returned device replaces the local one, so the
                                // assign screen gets the updated name and state.
                                device = response.body();
                                showHomeMonitorDeviceAssignView();
                            } else {
                                displayAlert("We were unable to update " + newDeviceName);
                            }
                        }
                        catch (Exception e) {
                            stopWorking();
                            displayAlert("We were unable to update " + newDeviceName);
                            Timber.e(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<Device> mcall, Throwable e) {
                        // Reached when no response arrived, for example when the connection fails.
                        // The handling matches the error-body case.
                        stopWorking();
                        displayAlert("We were unable to update " + newDeviceName);
                        Timber.e(e);
                    }
                });
    }

    // Continue Button
    private void continueButtonTapped() {
        // save runs only after validation passes, so no request is sent for an empty name.
        if (!isValidInput()) return;

        save();
    }

    private void showHomeMonitorDeviceAssignView() {
        // Any alert still shown is closed before the next screen opens over this one.
        closeAlert();
        startActivity(HomeMonitorDeviceAssignTableActivity.getActivityIntent(this, profile, device));
    }

    /**
     * Builds the intent through MonitorSetupActivity's shared builder, passing this class so that
     * the profile and device travel with it.
     */
    public static Intent getActivityIntent(Context context, Profile profile, Device device) {
        return MonitorSetupActivity.getActivityIntent(context, HomeMonitorDeviceNameActivity.class, profile, device);
    }
}
