/*
 * Binds one device row and drives the slide-out drawer that holds its internet toggle, settings
 * and remove actions. setDrawerHandler and setFeatureLock supply optional callbacks. setDevice
 * stores the account, profile and device, derives isInternetOn and canTurnInternetOnOff in
 * calculateInternetState, and then shows the matching buttons in setButtons. Toggling internet
 * sends a device state update. Removing sends the profile's device list without this device. Both
 * are asynchronous Retrofit calls whose results return through UpdateDeviceHandler and
 * UpdateProfileHandler. Opening a drawer passes this row's position to the DrawerHandler so the
 * other rows can close theirs.
 */
package com.pelranor.parents.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelranor.account.Account;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.device.DeviceStateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.DrawerHandler;
import com.pelranor.parents.ui.OnSwipeTouchListener;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;
import com.pelranor.parents.ui.PelraNorViewHolder;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class DeviceDrawerViewHolder extends PelraNorViewHolder {
    private Account account;
    private Profile profile;
    private Device device;

    /**
     * Child indices passed to setDisplayedChild on both ViewFlippers.
     */
    private final int ON_BUTTON = 0;
    private final int OFF_BUTTON = 1;

    /**
     * Cleared when the account's service is disabled, so taps and swipes can no longer open the
     * drawer; setButtons sets it back to true on the next normal bind.
     */
    private boolean isDrawerEnabled = true;

    private LinearLayout drawerView;

    private ViewFlipper openDrawerButton;
    private ViewFlipper internetOnButton;
    private View removeButton;
    private View settingsButton;
    private TextView nameView;
    private TextView ipAddressView;

    private DrawerHandler drawerHandler;
    private UpdateProfileHandler updateProfileHandler;
    private UpdateDeviceHandler updateDeviceHandler;
    private FeatureLock featureLock;
    private Context context;

    /**
     * Both flags are derived by calculateInternetState on each bind. internetOnTapped also flips
     * isInternetOn locally before the server answers.
     */
    private boolean isInternetOn;
    private boolean canTurnInternetOnOff;

    DeviceDrawerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        drawerView = itemView.findViewById(R.id.device_swipe_drawer_layout);
        openDrawerButton = itemView.findViewById(R.id.device_drawer_button);
        internetOnButton = itemView.findViewById(R.id.layout_on_off_button);
        removeButton = itemView.findViewById(R.id.layout_remove_button);
        settingsButton = itemView.findViewById(R.id.layout_setting_button);
        nameView = itemView.findViewById(R.id.name);
        ipAddressView = itemView.findViewById(R.id.ip_address);

        // The drawer button only opens the drawer, while a tap elsewhere on the row toggles it.
        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer's visibility is the only record of whether it is open.
                if (drawerView.getVisibility() == View.VISIBLE) {
                    closeDrawers();

                } else {
                    openDrawer();
                }
            }
        });


        // The drawer button and the row get the same swipe handling: a left swipe opens the drawer
        // and a right swipe closes it.
        openDrawerButton.setOnTouchListener(new OnSwipeTouchListener(openDrawerButton.getContext()) {

            public void onSwipeLeft() {
                openDrawer();
            }

            public void onSwipeRight() {
                closeDrawers();
            }

        });

        itemView.setOnTouchListener(new OnSwipeTouchListener(itemView.getContext()) {

            public void onSwipeLeft() {
                openDrawer();
            }

            public void onSwipeRight() {
                closeDrawers();
            }

        });
    }

    /**
     * Stores the handlers before binding, because the remove and toggle callbacks call them
     * without null checks.
     */
    void setDevice(Account account, Profile profile, Device device, UpdateProfileHandler updateProfileHandler, UpdateDeviceHandler updateDeviceHandler) {
        this.updateDeviceHandler = updateDeviceHandler;
        this.updateProfileHandler = updateProfileHandler;
        setDevice(account, profile, device);
    }

    private void setDevice(Account account, Profile profile, Device device) {
        this.account = account;
        this.profile = profile;
        this.device = device;

        // With no profile given, the first profile attached to the device is used, if the device
        // has any.
        if (this.profile == null && device.getProfiles() != null && device.getProfiles().size() > 0) {
            this.profile = device.getProfiles().get(0);
        }
        nameView.setText(device.getName());
        // Only the first IP address is shown; a null or empty list clears the text so a reused row
        // doesn't keep an old address.
        if (device.getIpAddress() != null && device.getIpAddress().size() > 0) {
            ipAddressView.setText(device.getIpAddress().get(0));
        } else {
            ipAddressView.setText("");
        }

        // With service disabled, every action button is hidden and the drawer is locked, and the
        // method returns before the internet state or click listeners are set.
        if (account.isServiceDisabled()) {
            isDrawerEnabled = false;
            openDrawerButton.setVisibility(View.GONE);
            internetOnButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            return;
        }


        // Order matters: setButtons reads the two flags that calculateInternetState has just
        // computed.
        calculateInternetState();
        setButtons();
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnAboutDeviceRemove();
                closeDrawers();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceSettingsTableView();
                closeDrawers();
            }
        });

        internetOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetOnTapped();
                closeDrawers();
            }
        });
    }

    void setDrawerHandler(DrawerHandler drawerHandler) {
        this.drawerHandler = drawerHandler;
    }

    void setFeatureLock(FeatureLock featureLock) {
        this.featureLock = featureLock;
    }

    /**
     * The profile caps the device state: isInternetAllowed is false only when a profile exists and
     * has internet off. Example: an Active device whose profile has internet off ends with
     * isInternetOn false and canTurnInternetOnOff false. An Off device under an allowing profile
     * ends with false and true, so it can be switched back on.
     */
    private void calculateInternetState() {
        boolean isInternetAllowed = true;
        if (profile != null && profile.isInternetOn() == false) {
            isInternetAllowed = false;
        }

        switch (device.getState()) {
            case Active:
                isInternetOn = isInternetAllowed;
                canTurnInternetOnOff = isInternetAllowed;
                break;
            case Off:
                isInternetOn = false;
                canTurnInternetOnOff = isInternetAllowed;
                break;
            // Excluded devices always show internet on and can never be toggled.
            case Excluded:
                isInternetOn = true;
                canTurnInternetOnOff = false;
                break;
            // Any other device state shows internet off with no toggle.
            default:
                isInternetOn = false;
                canTurnInternetOnOff = false;
                break;
        }

        // An account that is not Active overrides all of the above, turning internet off and
        // removing the toggle.
        if (account.getState() != Account.State.Active) {
            isInternetOn = false;
            canTurnInternetOnOff = false;
        }
    }

    /**
     * Visibility is reset on each bind. The remove button needs a profile to remove the device
     * from, and the toggle appears only when canTurnInternetOnOff is set. The two flippers show
     * opposite children: with internet on, the drawer button shows ON_BUTTON while the toggle
     * shows OFF_BUTTON.
     */
    private void setButtons() {
        isDrawerEnabled = true;
        openDrawerButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(profile != null ? View.VISIBLE : View.GONE);
        internetOnButton.setVisibility(!canTurnInternetOnOff ? View.GONE : View.VISIBLE);
        openDrawerButton.setDisplayedChild(isInternetOn ? ON_BUTTON : OFF_BUTTON);
        internetOnButton.setDisplayedChild(isInternetOn ? OFF_BUTTON : ON_BUTTON);
    }

    private void showDeviceSettingsTableView() {
        ((PelraNorAppCompatActivity) context).closeAlert();
        Intent intent = DeviceSettingsActivity.getActivityIntent(context, device, profile);
        context.startActivity(intent);
    }

    /**
     * Returns silently when toggling isn't allowed.
     */
    private void internetOnTapped() {
        if (!canTurnInternetOnOff) {
            return;
        }

        // Accounts without subscription features see the feature lock instead of a state change.
        if (!AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            displayFeatureLocked("Turning Internet Off");
            return;
        }

        // The local flag and the drawer button flip at once, before the request. On maps to Active
        // and off maps to Off.
        isInternetOn = !isInternetOn;
        openDrawerButton.setDisplayedChild(isInternetOn ? ON_BUTTON : OFF_BUTTON);
        update(isInternetOn ? Device.State.Active : Device.State.Off);
    }

    /**
     * profile is non-null here because the remove button is only visible when a profile is bound.
     * Any exception while building or showing the dialog is logged and no dialog appears.
     */
    private void warnAboutDeviceRemove() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setTitle("Please Confirm");
            builder.setMessage("Are you sure you want to remove " + device.getName() + " from " + profile.getName() + "'s devices?");
            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });

            // The button labelled Remove is the one that calls removeDevice.
            builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    removeDevice();
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Builds a new list of the profile's devices, leaving out entries with this device's id. The
     * list is stored on the profile immediately and sent as the profile's full device list.
     * Example: for devices 3, 7 and 9, removing 7 sends 3 and 9.
     */
    private void removeDevice() {
        List<Device> devices = new ArrayList<>();
        for (int i = 0; i < profile.getDevices().size(); i++) {
            Device current = profile.getDevices().get(i);
            if (current.getId() != device.getId()) {
                devices.add(current);
            }
        }

        ProfileDeviceRequestBody body = new ProfileDeviceRequestBody(devices);
        profile.setDevices(devices);

        // A failed response, an empty body or an exception while handling the result all call
        // onRemoveFailure. On success, onSuccess receives the locally edited profile, not the
        // response body.
        ProfileApiService.getInstance().update(profile.getId(), body).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                        updateDeviceHandler.onRemoveFailure();
                        return;
                    }

                    ((PelraNorAppCompatActivity) context).logEvent("Device removed");
                    updateProfileHandler.onSuccess(profile);
                } catch (Exception e) {
                    Timber.e(e);
                    updateDeviceHandler.onRemoveFailure();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                Timber.e(t);
                updateDeviceHandler.onRemoveFailure();
            }
        });
    }

    /**
     * On success the returned device replaces the field and is passed to updateDeviceHandler;
     * failures are only logged.
     */
    private void update(Device.State state) {
        DeviceStateRequestBody body = new DeviceStateRequestBody(state);
        DeviceApiService.getInstance().update(device.getId(), body).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        Timber.e(new ApiResponseException(response));
                        return;
                    }
                    device = response.body();
                    ((PelraNorAppCompatActivity) context).logEvent(device.getState() == Device.State.Active ? "Turned Device On" : "Turned Device Off");
                    updateDeviceHandler.onSuccess(device);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    private void closeDrawer(final View view) {
        // Does nothing when the view is already hidden; otherwise it plays slide_out and hides the
        // view as the animation starts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_out);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(animation);
        }
    }

    private void openDrawer(final View view) {
        // Mirror of closeDrawer: an already visible view is skipped, and the view becomes visible
        // as slide_in starts so it animates into place.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(animation);
        }
    }

    private void openDrawer() {
        // Blocked while isDrawerEnabled is false, for example while the service is disabled.
        if (!isDrawerEnabled) {

            return;
        }

        openDrawer(drawerView);
        if (drawerHandler != null) {
            // getAdapterPosition identifies this row to the handler so it is the one left open.
            drawerHandler.closeOtherDrawers(getAdapterPosition());
        }
    }

    /**
     * Called by this row's action buttons, and by the activity for visible rows other than the one
     * being opened.
     */
    void closeDrawers() {

        closeDrawer(drawerView);
    }

    /**
     * Does nothing when no FeatureLock was supplied.
     */
    void displayFeatureLocked(String featureName) {
        if (featureLock != null) {
            featureLock.displayFeatureLocked(featureName);
        }
    }

    /**
     * Implemented by the host to show a locked-feature message for the named feature.
     */
    interface FeatureLock {
        void displayFeatureLocked(String featureName);
    }

    /**
     * Receives the profile after a successful device removal.
     */
    interface UpdateProfileHandler {
        void onSuccess(Profile profile);
    }

    /**
     * onSuccess receives the updated device after a state change; onRemoveFailure reports any
     * failed removal.
     */
    interface UpdateDeviceHandler {
        void onSuccess(Device device);

        void onRemoveFailure();
    }
}
