/*
 * Lets a parent rename a device and choose who owns it: one of their children, a guest of a child,
 * a shared household profile, or nobody (not monitored). The parent can also delete the device.
 * onCreate takes the device and its current profile from the static DataHolder, sets up the rows,
 * then starts two separate requests. loadDevice refreshes the device details, and loadProfiles
 * sorts the account's profiles into children, guests and the shared-device profile before
 * rebuilding the pickers. On Done, the input is validated and the device is renamed and set Active
 * (or excluded), then setupDeviceProfile chains profile requests through ProfileUpdateHandler
 * continuations: the device is removed from its old profile first, then added to or created with
 * the new one. A successful final request closes the screen with onBackPressed; a failure shows an
 * alert and logs through Timber.
 */
package com.pelranor.parents.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.device.DeviceStateRequestBody;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.SpinnerAdapter;
import com.pelranor.parents.ui.PelraNorActivity;
import com.pelranor.profile.GuestProfileRequestBody;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.profile.SharedDeviceProfileRequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DeviceSettingsActivity extends PelraNorActivity implements View.OnClickListener {
    /**
     * The device being edited. showDeviceInfo replaces it with the fetched copy, and a successful
     * rename in saveButtonTapped replaces it with the server's response.
     */
    private Device device;
    /**
     * The profile the device belonged to when the screen opened, or null when it had none.
     * updateProfiles swaps it for the freshly loaded profile with the same id, so its device list
     * is current when removeDeviceFromProfile builds a request from it.
     */
    private Profile profile;
    /**
     * The account's Device-type profile, set by updateProfiles; if several exist, the last one in
     * the list is kept. addToSharedDeviceProfile creates one when this is still null.
     */
    private Profile sharedDeviceProfile = null;
    /**
     * Filled by updateProfiles. Spinner positions map into these lists with fixed offsets: the
     * guest picker has two leading rows, and the child and host pickers have one each.
     */
    private List<Profile> guests = new ArrayList<>();
    private List<Profile> children = new ArrayList<>();
    /**
     * The current owner choice. Its getValue doubles as the owner spinner position, which
     * setOwnerType and the owner listener both rely on.
     */
    private OwnerType ownerType;
    private RelativeLayout childLayout, guestLayout, guestNameLayout, whoseGuestLayout, deleteDeviceLayout;
    private EditText nameInput, guestNameInput;
    private Spinner ownerSpinner, childSpinner, guestSpinner, whoseGuestSpinner;
    private TextView topbarTitleText;
    private TextView ipAddressValueText;
    private TextView macAddressValueText;

    // Called when the activity is first created.
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Device");
        setScreenName("Settings");

        // The has checks leave profile null when none was handed over, and each get call consumes
        // the stored value.
        if (DataHolder.hasProfile()) {
            profile = DataHolder.getProfile();
        }

        if (DataHolder.hasDevice()) {
            device = DataHolder.getDevice();
        }

        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_device_settings_table);

        addClickListener(R.id.device_setting_layout, this);
        addClickListener(R.id.back_button, this);
        addClickListener(R.id.device_owner_layout, this);
        addClickListener(R.id.device_child_layout, this);
        addClickListener(R.id.device_guest_layout, this);
        addClickListener(R.id.device_whose_guest_layout, this);
        addClickListener(R.id.delete_device_text, this);
        addClickListener(R.id.done_button, this);

        formatTextViewRoman(R.id.device_name_text);
        formatTextViewRoman(R.id.device_owner_text);
        formatTextViewRoman(R.id.device_child_text);
        formatTextViewRoman(R.id.device_guest_text);
        formatTextViewRoman(R.id.device_guest_name_text);
        formatTextViewRoman(R.id.device_whose_guest_text);
        formatTextViewRoman(R.id.device_ipaddress_title_text);
        formatTextViewRoman(R.id.device_macaddress_title_text);
        formatTextViewBook(R.id.device_ipaddress_value_text);
        formatTextViewBook(R.id.device_macaddress_value_text);
        formatEditTextBook(R.id.device_name_input);
        formatEditTextBook(R.id.device_guest_name_input);
        formatPrimaryButton(R.id.done_button);

        topbarTitleText = findViewById(R.id.header_title);

        nameInput = findViewById(R.id.device_name_input);
        // The cursor stays hidden until the field is first touched. Returning false lets the
        // EditText still handle the touch itself, so it gains focus and the keyboard opens as
        // usual.
        nameInput.setCursorVisible(false);
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                nameInput.setCursorVisible(true);
                return false;
            }
        });

        ownerSpinner = findViewById(R.id.device_owner_spinner);
        // The spinners ignore direct taps. onClick opens each one with performClick when its
        // enclosing row is tapped, after hiding the keyboard.
        ownerSpinner.setClickable(false);

        childSpinner = findViewById(R.id.device_child_spinner);
        childSpinner.setClickable(false);
        childLayout = findViewById(R.id.device_child_layout);
        // The child, guest, guest-name and host rows all start hidden; didSelectOwnerType shows
        // the ones the chosen owner type needs.
        childLayout.setVisibility(View.GONE);

        guestSpinner = findViewById(R.id.device_guest_spinner);
        guestSpinner.setClickable(false);
        guestLayout = findViewById(R.id.device_guest_layout);
        guestLayout.setVisibility(View.GONE);

        guestNameInput = findViewById(R.id.device_guest_name_input);
        guestNameLayout = findViewById(R.id.device_guest_name_layout);
        guestNameLayout.setVisibility(View.GONE);

        whoseGuestSpinner = findViewById(R.id.device_whose_guest_spinner);
        whoseGuestSpinner.setClickable(false);
        whoseGuestLayout = findViewById(R.id.device_whose_guest_layout);
        whoseGuestLayout.setVisibility(View.GONE);

        ipAddressValueText = findViewById(R.id.device_ipaddress_value_text);
        macAddressValueText = findViewById(R.id.device_macaddress_value_text);
        deleteDeviceLayout = findViewById(R.id.delete_device_layout);
        // The delete row stays hidden unless the starting owner type turns out to be Exclude.
        deleteDeviceLayout.setVisibility(View.GONE);

        // pass context and data to the custom adapter
        List<String> strings = new ArrayList<>();
        // Labels are added in enum declaration order, so list position i is the OwnerType whose
        // getValue() is i. The selection listener below depends on this alignment.
        for (OwnerType type : OwnerType.values()) {
            strings.add(type.getName());
        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ownerSpinner.setAdapter(adapter);

        ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                 long l) {
                // NotSet is the fallback when no type's value equals the picked position. For
                // example, position 2 matches Guest and position 4 matches Exclude.
                ownerType = OwnerType.NotSet;

                for (OwnerType type : OwnerType.values()) {
                    if (i == type.getValue()) {
                        ownerType = type;
                        break;
                    }
                }

                didSelectOwnerType();
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        topbarTitleText.setText(device.getName());
        // A device with no profile starts as Exclude. The profile types map User to Child, Guest
        // to Guest and Device to SharedDevice; any other type keeps Exclude.
        ownerType = OwnerType.Exclude;

        if (profile != null) {
            if (profile.getType() == Profile.Type.User) {
                ownerType = OwnerType.Child;
            }
            else if (profile.getType() == Profile.Type.Guest) {
                ownerType = OwnerType.Guest;
            }
            else if (profile.getType() == Profile.Type.Device) {
                ownerType = OwnerType.SharedDevice;
            }
        }

        if (ownerType == OwnerType.Exclude) {
            // Delete is offered only for an unassigned device, and deleteButtonTapped applies a
            // further check before showing the dialog.
            deleteDeviceLayout.setVisibility(View.VISIBLE);
        }

        // loadDevice applies ownerType to the spinner at once, and loadProfiles applies it again
        // once the pickers hold names. The two requests are not ordered relative to each other.
        loadDevice();
        loadProfiles();
    }

    /**
     * A configuration change recreates the screen, and the new onCreate reads DataHolder again, so
     * the device and profile are put back there first.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (isChangingConfigurations()) {
            DataHolder.setProfile(profile);
            DataHolder.setDevice(device);
        }
    }

    /**
     * Rebuilds the child picker. Row 0 is blank and rows 1 to n are the children in list order, so
     * selectedChildProfile maps position p to children.get(p - 1). The current profile is
     * preselected by name; if two children share a name, indexOf picks the first.
     */
    private void setChildPicker() {
        // pass context and data to the custom adapter
        List<String> strings = new ArrayList<>();
        strings.add("");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                strings.add(children.get(i).getName());
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childSpinner.setAdapter(adapter);

        // The listener does nothing; the chosen position is read only when saving.
        childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                 long l) {
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Position 0 is the default, so an unassigned device or an unmatched name leaves the blank
        // row selected.
        childSpinner.setSelection(0);

        if (profile != null) {
            int index = strings.indexOf(profile.getName());

            if (index >= 0) {
                childSpinner.setSelection(index);
            }
        }
    }

    /**
     * Builds the guest picker with two fixed rows ahead of the guests: 0 is blank and 1 is the
     * create row, so guest k sits at position k + 2. For example, with guests [A, B], B is at
     * position 3 and selectedGuestProfile returns guests.get(1).
     */
    private void setGuestPicker() {
        // pass context and data to the custom adapter
        final List<String> strings = new ArrayList<>();
        strings.add("");
        strings.add("Create New Guest");
        if (guests != null) {
            for (int i = 0; i < guests.size(); i++) {
                strings.add(guests.get(i).getName());
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        guestSpinner.setAdapter(adapter);

        guestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                 long l) {
                // Selection is decided by comparing the row's text. Picking the create row changes
                // only the displayed label to "New" (the adapter keeps the original string), shows
                // the guest-name and host rows, and resets the host picker to blank. Any other row
                // hides both rows again.
                if (strings.get(i).equals("Create New Guest")) {
                    TextView selectedText = (TextView) view;
                    selectedText.setText("New");

                    guestNameLayout.setVisibility(View.VISIBLE);
                    whoseGuestLayout.setVisibility(View.VISIBLE);
                    whoseGuestSpinner.setSelection(0);
                }
                else {
                    guestNameLayout.setVisibility(View.GONE);
                    whoseGuestLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        guestSpinner.setSelection(0);

        if (profile != null) {
            // Preselects the current profile by name, as the child picker does.
            int index = strings.indexOf(profile.getName());

            if (index >= 0) {
                guestSpinner.setSelection(index);
            }
        }
    }

    /**
     * Builds the host picker: a blank row, then the children, with the same one-row offset used by
     * selectedHostProfile. For an existing guest, the child whose id equals the guest's linked
     * profile id is found first, and then selected by its name.
     */
    private void setWhoseGuestPicker() {
        // pass context and data to the custom adapter
        List<String> strings = new ArrayList<>();
        strings.add("");

        // 0 stands for no linked host. Only ids above zero are matched in the loop, so a profile
        // without a linked profile preselects nothing.
        long profileUserId = (profile != null && profile.getLinkedProfile() != null) ?
                profile.getLinkedProfile().getId() : 0;

        String profileUserName = null;

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                strings.add(children.get(i).getName());

                if (profileUserId > 0 && children.get(i).getId() == profileUserId) {
                    profileUserName = children.get(i).getName();
                }
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        whoseGuestSpinner.setAdapter(adapter);

        whoseGuestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                 long l) {
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        whoseGuestSpinner.setSelection(0);

        if (profileUserName != null) {
            int index = strings.indexOf(profileUserName);

            if (index >= 0) {
                whoseGuestSpinner.setSelection(index);
            }
        }
    }

    /**
     * Hides all four dependent rows, then shows the ones for ownerType. Child shows the child row.
     * Guest shows the guest row only when guests exist, and shows the name and host rows in both
     * branches below. SharedDevice, Exclude and NotSet leave all four hidden. The guest spinner's
     * listener can hide the name and host rows again afterwards.
     */
    private void didSelectOwnerType() {
        childLayout.setVisibility(View.GONE);
        guestLayout.setVisibility(View.GONE);
        guestNameLayout.setVisibility(View.GONE);
        whoseGuestLayout.setVisibility(View.GONE);

        if (ownerType == OwnerType.Child) {
            childLayout.setVisibility(View.VISIBLE);
        }
        else if (ownerType == OwnerType.Guest) {
            if (hasCreatedGuests()) {
                guestLayout.setVisibility(View.VISIBLE);
            }
            else {
                guestLayout.setVisibility(View.GONE);
            }

            if (isCreateNewGuestSelected()) {
                guestNameLayout.setVisibility(View.VISIBLE);
                whoseGuestLayout.setVisibility(View.VISIBLE);
            }
            else {
                guestNameLayout.setVisibility(View.VISIBLE);
                whoseGuestLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isCreateNewGuestSelected() {
        // With no guests the guest picker stays hidden and creating is the only option, so it
        // counts as selected; otherwise only position 1 means create.
        return !hasCreatedGuests() || guestSpinner.getSelectedItemPosition() == 1;
    }

    private boolean hasCreatedGuests() {
        return guests.size() > 0;
    }

    /**
     * Positions 0 (blank) and 1 (create) return null, and position p above 1 maps to guests.get(p
     * - 2).
     */
    private Profile selectedGuestProfile() {
        int selectedPosition = guestSpinner.getSelectedItemPosition();
        Profile selectedProfile = null;
        if (selectedPosition > 1) {
            selectedProfile = guests.get(selectedPosition - 2);
        }
        return selectedProfile;
    }

    /**
     * Position 0 is the blank row and returns null; position p maps to children.get(p - 1). For
     * example, position 1 is the first child.
     */
    private Profile selectedHostProfile() {
        int selectedPosition = whoseGuestSpinner.getSelectedItemPosition();
        Profile selectedProfile = null;
        if (selectedPosition > 0) {
            selectedProfile = children.get(selectedPosition - 1);
        }
        return selectedProfile;
    }

    /**
     * Same mapping as the host picker: blank row 0 gives null, and position p gives children.get(p
     * - 1).
     */
    private Profile selectedChildProfile() {
        int selectedPosition = childSpinner.getSelectedItemPosition();
        Profile selectedProfile = null;
        if (selectedPosition > 0) {
            selectedProfile = children.get(selectedPosition - 1);
        }
        return selectedProfile;
    }

    /**
     * Does nothing unless canDeleteDevice allows it. In the dialog, the positive button is
     * labelled Cancel and only dismisses, while the negative button, labelled Delete, runs
     * deleteDevice. Any exception while building or showing the dialog is only logged.
     */
    private void deleteButtonTapped() {
        if (!canDeleteDevice()) {
            return;
        }
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(true);
            dialog.setTitle(getString(R.string.message_delete_device_title));
            dialog.setMessage(getString(R.string.message_delete_device_description));
            dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteDevice();
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
        catch (Exception ex) {
            Timber.e(ex);
        }
    }

    private boolean canDeleteDevice() {
        // Uses whichever device object is current. Until loadDevice returns, that is the handed-in
        // device; afterwards it is the fetched one, whose profiles were requested expanded.
        return !device.isEnrolledMDM() && device.getProfiles().size() == 0;
    }

    /**
     * Validates first and returns without any request if validation fails. Otherwise it shows the
     * busy state and either excludes the device, or renames it, sets it Active and then assigns
     * its profile.
     */
    private void saveButtonTapped() {
        if (!isValidInput()) {
            return;
        }

        startWorking();

        if (ownerType == OwnerType.Exclude) {
            // The Exclude path does not send the new name, although isValidInput still requires
            // the name field to be non-empty.
            excludeDevice();
        }
        else {
            DeviceStateRequestBody deviceStateRequestBody =
                    new DeviceStateRequestBody(nameInput.getText().toString(), Device.State.Active);

            DeviceApiService.getInstance().update(device.getId(), deviceStateRequestBody)
                    .enqueue(new Callback<Device>() {
                        @Override public void onResponse(Call<Device> call, Response<Device> response) {
                            try {
                                // The busy state ends here even though setupDeviceProfile may
                                // start more requests. Those requests call stopWorking again when
                                // they finish.
                                stopWorking();

                                if (response.isSuccessful() && response.body() != null) {
                                    // The returned device replaces the local one before
                                    // setupDeviceProfile runs, so addDevice sends and checks the
                                    // updated device.
                                    device = response.body();
                                    setupDeviceProfile();
                                }
                                else {
                                    Timber.e(new ApiResponseException(response));
                                    displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                                }
                            }
                            catch (Exception e) {
                                stopWorking();
                                displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                                Timber.e(e);
                            }
                        }

                        @Override public void onFailure(Call<Device> call, Throwable t) {
                            stopWorking();
                            displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                            Timber.e(t);
                        }
                    });
        }
    }

    /**
     * With a current profile, the device is only taken off that profile's device list and the
     * screen closes; its state is not changed in that branch. Without a profile, its state is set
     * to Excluded.
     */
    private void excludeDevice() {
        if (profile != null) {
            removeDeviceFromProfile(new ProfileUpdateHandler() {
                @Override public void onSuccess(Profile profile) {
                    stopWorking();
                    onBackPressed();
                }
            });
        }
        else {
            update(Device.State.Excluded);
        }
    }

    /**
     * Sends a state-only update. Any successful response closes the screen without reading the
     * body.
     */
    private void update(final Device.State state) {
        final DeviceStateRequestBody deviceStateRequestBody = new DeviceStateRequestBody(state);

        DeviceApiService.getInstance().update(device.getId(), deviceStateRequestBody)
                .enqueue(new Callback<Device>() {
                    @Override public void onResponse(Call<Device> call, Response<Device> response) {
                        try {
                            stopWorking();

                            if (response.isSuccessful()) {
                                onBackPressed();
                            }
                            else {
                                Timber.e(new ApiResponseException(response));
                                displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                            }
                        }
                        catch (Exception e) {
                            stopWorking();
                            displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                            Timber.e(e);
                        }
                    }

                    @Override public void onFailure(Call<Device> call, Throwable t) {
                        stopWorking();
                        displayAlert(getString(R.string.update_error_message) + " " + device.getName());
                        Timber.e(t);
                    }
                });
    }

    /**
     * Runs only after the rename succeeds. NotSet and Exclude send nothing more.
     */
    private void setupDeviceProfile() {
        switch (ownerType) {
            case Child:
                assign(selectedChildProfile());
                break;

            case Guest:
                saveToGuestProfile();
                break;

            case SharedDevice:
                saveToSharedDeviceProfile();
                break;

            case NotSet:
            case Exclude:
            default:
                break;
        }
    }

    /**
     * To create a new guest, the device is first removed from any current profile, and the
     * creation runs from the continuation. An existing guest goes through assign, which does its
     * own removal.
     */
    private void saveToGuestProfile() {
        if (isCreateNewGuestSelected()) {
            if (profile == null) {
                createNewGuestProfile();
            }
            else {
                removeDeviceFromProfile(new ProfileUpdateHandler() {
                    @Override public void onSuccess(Profile profile) {
                        createNewGuestProfile();
                    }
                });
            }
        }
        else {
            assign(selectedGuestProfile());
        }
    }

    /**
     * Handles three cases. If the device is moving from a profile with a different id, it is
     * removed and then added. With no current profile, it is only added. With the same id, nothing
     * is sent and the screen closes. newProfile must be non-null; isValidInput ensures a row is
     * chosen for Child and for an existing Guest.
     */
    private void assign(final Profile newProfile) {
        if (profile != null && profile.getId() != newProfile.getId()) {
            removeDeviceFromProfile(new ProfileUpdateHandler() {
                @Override public void onSuccess(Profile profile) {
                    addDevice(newProfile);
                }
            });
        }
        else if (profile == null) {
            addDevice(newProfile);
        }
        else {
            stopWorking();
            onBackPressed();
        }
    }

    /**
     * Sends the guest name, the host child's id (0 when no host is chosen), the account id and the
     * device id in one create request. No separate addDevice call follows a success.
     */
    private void createNewGuestProfile() {
        final String guestName = guestNameInput.getText().toString();

        Profile hostProfile = selectedHostProfile();
        long owner = hostProfile != null ? hostProfile.getId() : 0;
        long accountId = AuthManager.getInstance().getAccountId();

        GuestProfileRequestBody profileRequestBody =
                new GuestProfileRequestBody(accountId, guestName, owner, device.getId());

        ProfileApiService.getInstance().create(profileRequestBody).enqueue(new Callback<Profile>() {
            @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        onBackPressed();
                    }
                    else {
                        // A duplicate profile name gets its own message
                        if (response.errorBody() != null) {
                            String errorText = response.errorBody().string();
                            // Checks the raw error text for either capitalisation of the prefix.
                            // When it matches, the early return shows only the name message, and
                            // the generic alert and log below are skipped.
                            if (errorText.contains("Dupli") || errorText.contains("dupli")) {
                                stopWorking();
                                displayAlert("You've already created a profile with the name " +
                                        guestName + ". Please choose another name or add a last name or initial.");
                                return;
                            }
                        }

                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.update_error_message) +
                                " the profile for " + device.getName());
                    }
                }
                catch (Exception e) {
                    stopWorking();
                    displayAlert(getString(R.string.update_error_message) +
                            " the profile for " + device.getName());
                    Timber.e(e);
                }
            }

            @Override public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.update_error_message) +
                        " the profile for " + device.getName());
                Timber.e(t);
            }
        });
    }

    /**
     * If the current profile is not of Device type, the device is removed from it and then added
     * to the shared profile. With no profile, it is added directly. If the current profile is
     * already of Device type, nothing is sent and the screen closes.
     */
    private void saveToSharedDeviceProfile() {
        if (profile != null && profile.getType() != Profile.Type.Device) {
            removeDeviceFromProfile(new ProfileUpdateHandler() {
                @Override public void onSuccess(final Profile profile) {
                    addToSharedDeviceProfile();
                }
            });
        }
        else if (profile == null) {
            addToSharedDeviceProfile();
        }
        else {
            stopWorking();
            onBackPressed();
        }
    }

    /**
     * Sends the profile's remaining devices as its new device list. On success, the updated
     * profile goes to the handler, which runs the next step; callers' handlers must end the busy
     * state themselves. Without a known device id above zero or a current profile, no request is
     * made, the handler never runs, and only the busy state ends.
     */
    private void removeDeviceFromProfile(final ProfileUpdateHandler profileUpdateHandler) {
        if (device != null && device.getId() > 0 && profile != null) {
            ProfileDeviceRequestBody requestBody = new ProfileDeviceRequestBody();

            for (int i = 0; i < profile.getDevices().size(); i++) {
                // Keeps every device whose id differs from this one. For example, profile devices
                // with ids [7, 12] and this device 12 give a request holding only device 7.
                if (device.getId() != profile.getDevices().get(i).getId()) {
                    requestBody.addDevice(profile.getDevices().get(i));
                }
            }

            ProfileApiService.getInstance().update(profile.getId(), requestBody)
                    .enqueue(new Callback<Profile>() {
                        @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
                            try {
                                if (response.isSuccessful() && response.body() != null) {
                                    profileUpdateHandler.onSuccess(response.body());
                                }
                                else {
                                    stopWorking();
                                    displayAlert(getString(R.string.update_error_message) +
                                            " the profile for " + device.getName());

                                    Timber.e(new ApiResponseException(response));
                                }
                            }
                            catch (Exception e) {
                                stopWorking();
                                displayAlert(getString(R.string.update_error_message) +
                                        " the profile for " + device.getName());

                                Timber.e(e);
                            }
                        }

                        @Override public void onFailure(Call<Profile> call, Throwable t) {
                            stopWorking();
                            displayAlert(getString(R.string.update_error_message) +
                                    " the profile for " + device.getName());
                            Timber.e(t);
                        }
                    });
        }
        else {
            stopWorking();
        }
    }

    private void addDevice(final Profile profile) {
        // Appends the device to the target profile's own in-memory list and sends that whole list.
        // The Profile object stays changed even if the request fails.
        profile.getDevices().add(device);

        ProfileDeviceRequestBody profileDeviceRequestBody =
                new ProfileDeviceRequestBody(profile.getDevices());

        ProfileApiService.getInstance().update(profile.getId(), profileDeviceRequestBody)
                .enqueue(new Callback<Profile>() {
                    @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
                        try {
                            stopWorking();

                            if (response.isSuccessful()) {
                                logEvent("Device assigned");

                                // Events.isFirstActivation is called only for an active device. On
                                // the assign paths, the device is the one returned by the rename,
                                // which requested the Active state.
                                if (device.isActive()) {
                                    Events.isFirstActivation(getApplicationContext(), profile, device);
                                }

                                onBackPressed();
                            }
                            else {
                                Timber.e(new ApiResponseException(response));
                                displayAlert(getString(R.string.error_message_unable_to_add) + " " +
                                        device.getName() +
                                        " to " + profile.getName());
                            }
                        }
                        catch (Exception e) {
                            stopWorking();
                            displayAlert(getString(R.string.error_message_unable_to_add) + " " +
                                    device.getName() +
                                    " to " + profile.getName());
                            Timber.e(e);
                        }
                    }

                    @Override public void onFailure(Call<Profile> call, Throwable t) {
                        stopWorking();
                        displayAlert(getString(R.string.error_message_unable_to_add) + " " +
                                device.getName() +
                                " to " + profile.getName());
                        Timber.e(t);
                    }
                });
    }

    /**
     * Reuses the account's shared-device profile when loadProfiles found one. If the profiles have
     * not loaded yet, the field is still null and a new profile is created.
     */
    private void addToSharedDeviceProfile() {
        if (sharedDeviceProfile == null) {
            createSharedDeviceProfile();
        }
        else {
            addDevice(sharedDeviceProfile);
        }
    }

    /**
     * The create request carries the device id along with the account id, so no addDevice call
     * follows it.
     */
    private void createSharedDeviceProfile() {
        long accountId = AuthManager.getInstance().getAccountId();
        SharedDeviceProfileRequestBody profileRequestBody =
                new SharedDeviceProfileRequestBody(accountId, device.getId());

        ProfileApiService.getInstance().create(profileRequestBody).enqueue(new Callback<Profile>() {
            @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
                try {
                    stopWorking();

                    if (response.isSuccessful() && response.body() != null) {
                        onBackPressed();
                    }
                    else {
                        Timber.e(new ApiResponseException(response));
                        displayAlert(getString(R.string.error_message_unable_to_create_shared_device));
                    }
                }
                catch (Exception e) {
                    stopWorking();
                    displayAlert(getString(R.string.error_message_unable_to_create_shared_device));
                    Timber.e(e);
                }
            }

            @Override public void onFailure(Call<Profile> call, Throwable t) {
                stopWorking();
                displayAlert(getString(R.string.error_message_unable_to_create_shared_device));
                Timber.e(t);
            }
        });
    }

    /**
     * Checks the selections the owner type needs, then requires a non-empty device name for every
     * type except NotSet, which fails first. For Guest, creating needs a guest name and a host,
     * and an existing guest needs a chosen row. For example, with no guests at all,
     * isCreateNewGuestSelected is true, so a name and host are required even though the guest
     * picker is hidden.
     */
    private boolean isValidInput() {
        Profile guestProfile;
        switch (ownerType) {
            case NotSet:
                displayAlert("Please select the device owner");
                return false;

            case Child:
                if (childSpinner.getSelectedItemPosition() == 0) {
                    displayAlert("Please select the child's name");
                    return false;
                }

                break;

            case Guest:
                boolean createNewGuest = isCreateNewGuestSelected();
                guestProfile = selectedGuestProfile();

                if (!createNewGuest && guestProfile == null) {
                    displayAlert("Please select the guest " + device.getName() + " belongs to");
                    return false;
                }

                if (createNewGuest) {
                    if (guestNameInput.getText().toString().length() == 0) {
                        displayAlert("Please enter the name of the guest");
                        return false;
                    }

                    if (selectedHostProfile() == null) {
                        displayAlert(
                                "Please select the host for " + guestNameInput.getText().toString());
                        return false;
                    }
                }

                // These two checks apply only when the create row itself (position 1) is chosen,
                // and show their own alert wording.
                if (guestSpinner.getSelectedItemPosition() == 1 && guestNameInput.getText()
                        .toString()
                        .length() == 0) {
                    displayAlert("Please enter the name of the guest");
                    return false;
                }

                if (guestSpinner.getSelectedItemPosition() == 1 &&
                        whoseGuestSpinner.getSelectedItemPosition() == 0) {
                    displayAlert("Please select the host for \"" + guestNameInput.getText().toString());
                    return false;
                }

                break;

            case SharedDevice:
            case Exclude:
            default:
                break;
        }

        if (nameInput.getText().toString().length() == 0) {
            displayAlert(getString(R.string.name_is_required));
            return false;
        }

        return true;
    }

    /**
     * Deletes the device by id. On success it logs an event carrying the device name and closes
     * the screen; any failure keeps the screen open with an alert.
     */
    private void deleteDevice() {
        startWorking();

        DeviceApiService.getInstance().delete(device.getId()).enqueue(new Callback<Void>() {
            @Override public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    stopWorking();

                    if (!response.isSuccessful()) {
                        Timber.e(new ApiResponseException(response));
                        displayAlert("We were unable to delete the device.");
                        return;
                    }

                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("Device", device.getName());
                    logEvent("Device deleted", eventProperties);

                    onBackPressed();
                }
                catch (Exception e) {
                    stopWorking();
                    displayAlert("We were unable to delete the device.");
                    Timber.e(e);
                }
            }

            @Override public void onFailure(Call<Void> call, Throwable t) {
                stopWorking();
                displayAlert("We were unable to delete the device.");
                Timber.e(t);
            }
        });
    }

    /**
     * Moves the owner spinner to ownerType's position and refreshes the rows directly, without
     * waiting for the spinner's listener.
     */
    private void setOwnerType() {
        ownerSpinner.setSelection(ownerType.getValue());
        didSelectOwnerType();
    }

    private void loadDevice() {
        // Applies the handed-in owner type at once, so the rows match it before any response
        // arrives. The device is then fetched with applications and profiles expanded.
        setOwnerType();

        DeviceApiService.getInstance()
                .get(device.getId(), DeviceApiService.ExpandProperty.Applications,
                        DeviceApiService.ExpandProperty.Profiles)
                .enqueue(new Callback<Device>() {
                    @Override public void onResponse(Call<Device> call, Response<Device> response) {
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                showDeviceInfo(response.body());
                            }
                            else {
                                Timber.e(new ApiResponseException(response));
                                displayAlert(getString(R.string.error_message_unable_to_load) +
                                        " " + device.getName());
                            }
                        }
                        catch (Exception e) {
                            Timber.e(e);
                            displayAlert(getString(R.string.error_message_unable_to_load) + " " +
                                    device.getName());
                        }
                    }

                    @Override public void onFailure(Call<Device> call, Throwable t) {
                        Timber.e(t);
                        displayAlert(getString(R.string.error_message_unable_to_load) + " " +
                                device.getName());
                    }
                });
    }

    /**
     * The parameter shadows the field and is stored into it first, so later steps and
     * canDeleteDevice use the fetched copy. Only the first IP and MAC address are shown; a null or
     * empty list leaves that text unchanged.
     */
    private void showDeviceInfo(Device device) {
        this.device = device;

        topbarTitleText.setText(device.getName());
        nameInput.setText(device.getName());

        if (device.getIpAddress() != null && device.getIpAddress().size() > 0) {
            ipAddressValueText.setText(device.getIpAddress().get(0));
        }

        if (device.getMacAddress() != null && device.getMacAddress().size() > 0) {
            macAddressValueText.setText(device.getMacAddress().get(0));
        }
    }

    private void loadProfiles() {
        // Fresh lists are created at call time, and updateProfiles appends into them when the
        // response arrives.
        guests = new ArrayList<>();
        children = new ArrayList<>();

        long accountId = AuthManager.getInstance().getAccountId();
        ProfileApiService.getInstance()
                .getList(accountId, ProfileApiService.ExpandProperty.Devices)
                .enqueue(new Callback<ResponseCollection<Profile>>() {
                    @Override public void onResponse(
                            Call<ResponseCollection<Profile>> call,
                            Response<ResponseCollection<Profile>> response) {
                        try {
                            if (response.isSuccessful() &&
                                    response.body() != null &&
                                    response.body().getItems() != null) {
                                updateProfiles(response.body().getItems());
                            }
                            else {
                                Timber.e(new ApiResponseException(response));
                                displayAlert(getString(R.string.error_message_unable_to_load_shared_device_profile));
                            }
                        }
                        catch (Exception e) {
                            Timber.e(e);
                            displayAlert(getString(R.string.error_message_unable_to_load_shared_device_profile));
                        }
                    }

                    @Override public void onFailure(
                            Call<ResponseCollection<Profile>> call,
                            Throwable t) {
                        Timber.e(t);
                        displayAlert(getString(R.string.error_message_unable_to_load_shared_device_profile));
                    }
                });
    }

    /**
     * Sorts the profiles by type and replaces profile with the loaded entry of the same id, so its
     * device list is current. It then rebuilds the three pickers before setOwnerType, so
     * didSelectOwnerType sees the filled guest list when deciding whether to show the guest row.
     */
    private void updateProfiles(List<Profile> profiles) {
        if (profiles == null) {
            return;
        }

        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getType() == Profile.Type.User) {
                children.add(profiles.get(i));
            }
            else if (profiles.get(i).getType() == Profile.Type.Guest) {
                guests.add(profiles.get(i));
            }
            else if (profiles.get(i).getType() == Profile.Type.Device) {
                sharedDeviceProfile = profiles.get(i);
            }

            if (profile != null && profile.getId() == profiles.get(i).getId()) {
                profile = profiles.get(i);
            }
        }

        setChildPicker();
        setGuestPicker();
        setWhoseGuestPicker();
        setOwnerType();
    }

    /**
     * Row taps hide the keyboard and open their spinner. A tap on the page's root layout only
     * hides the keyboard.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.device_setting_layout:
                hideKeyboard();
                break;

            case R.id.done_button:
                saveButtonTapped();
                break;

            case R.id.device_owner_layout:
                hideKeyboard();
                ownerSpinner.performClick();
                break;

            case R.id.device_child_layout:
                hideKeyboard();
                childSpinner.performClick();
                break;

            case R.id.device_guest_layout:
                hideKeyboard();
                guestSpinner.performClick();
                break;

            case R.id.device_whose_guest_layout:
                hideKeyboard();
                whoseGuestSpinner.performClick();
                break;

            case R.id.delete_device_text:
                hideKeyboard();
                deleteButtonTapped();
                break;
        }
    }

    public static Intent getActivityIntent(Context context, Device device) {
        return getActivityIntent(context, device, null);
    }

    /**
     * The data is passed through DataHolder rather than the Intent extras, so the activity should
     * start from this intent before another call replaces the stored values. A null profile leaves
     * the profile value as it is rather than clearing it.
     */
    public static Intent getActivityIntent(Context context, Device device, Profile profile) {
        if (profile != null) {
            DataHolder.setProfile(profile);
        }

        DataHolder.setDevice(device);
        return new Intent(context, DeviceSettingsActivity.class);
    }

    /**
     * Hands the device and profile from getActivityIntent (or from onDestroy, when the screen is
     * recreated) to onCreate through static fields rather than through the Intent. Each getter
     * clears its slot, so a value can be read only once, and a second read returns null.
     */
    private enum DataHolder {
        INSTANCE;

        private Profile profileData;
        private Device deviceData;

        public static boolean hasProfile() {
            return INSTANCE.profileData != null;
        }

        public static void setProfile(Profile data) {
            INSTANCE.profileData = data;
        }

        public static Profile getProfile() {
            Profile data = INSTANCE.profileData;
            INSTANCE.profileData = null;
            return data;
        }

        public static boolean hasDevice() {
            return INSTANCE.deviceData != null;
        }

        public static void setDevice(Device data) {
            INSTANCE.deviceData = data;
        }

        public static Device getDevice() {
            Device data = INSTANCE.deviceData;
            INSTANCE.deviceData = null;
            return data;
        }
    }

    /**
     * Continuation that removeDeviceFromProfile runs after a successful removal. It receives the
     * profile as the server returned it.
     */
    private interface ProfileUpdateHandler {
        void onSuccess(Profile profile);
    }

    /**
     * Each value is both the owner spinner position and the row's label. Declaration order must
     * match values 0 to 4, because onCreate fills the spinner by iterating values().
     */
    private enum OwnerType {
        NotSet(0, ""),
        Child(1, "One of my children"),
        Guest(2, "A friend of one of my children"),
        SharedDevice(3, "It's shared (game console/TV)"),
        Exclude(4, "Don't monitor this device");

        private final int value;
        private final String name;

        OwnerType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
