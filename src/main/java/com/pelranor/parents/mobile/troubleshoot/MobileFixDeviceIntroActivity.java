/*
 * Opening screen for troubleshooting one device: it shows the device's name, explains why it needs
 * attention, and offers to begin the fix or to remove the device from its profile. On each resume
 * it fetches the device by the id extra, and the base class renders it through the overridden
 * loadDevice(Device), which also picks the profile and falls back to the dashboard when either is
 * missing. Begin opens the nearby screen with the device. Remove asks for confirmation, then
 * updates the profile with the device left out of its list.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.profile.ProfileDeviceRequestBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MobileFixDeviceIntroActivity extends MobileFixActivity implements View.OnClickListener {

  private static String EXTRA_DEVICE_ID = "MobileFixDeviceIntroActivity.DeviceId";

  private TextView  titleText;
  private TextView  descriptionText;
  private Button    removeDeviceButton;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSectionName("Mobile Troubleshoot");
    setScreenName("Intro");

    overridePendingTransition(R.anim.in_left, R.anim.out_left);
    setContentView(R.layout.activity_mobile_fix_device_intro);

    addClickListener(R.id.back_button, this);
    addClickListener(R.id.begin_button, this);
    addClickListener(R.id.remove_device_button, this);

    formatTextViewMedium(R.id.mobile_fix_device_manage_title_text);
    formatTextViewBook(R.id.mobile_fix_device_manage_description_text);
    formatPrimaryButton(R.id.begin_button);
    formatSecondaryButton(R.id.remove_device_button);

    titleText = findViewById(R.id.mobile_fix_device_manage_title_text);
    descriptionText = findViewById(R.id.mobile_fix_device_manage_description_text);
    removeDeviceButton = findViewById(R.id.remove_device_button);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The id extra is set only by the id-based getActivityIntent; when it is absent, the default 0
    // is what gets requested.
    long deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, 0);
    loadDevice(deviceId);
  }

  @Override
  protected void loadDevice(Device device) {
    // The inherited profile takes the device's first profile only when it has none yet, so a
    // profile set earlier wins.
    if ( profile == null && device != null && device.getProfiles() != null && device.getProfiles().size() > 0 ) {
      profile = device.getProfiles().get(0);
    }

    // Without both a device and a profile there is nothing to show or remove, so the screen hands
    // over to the dashboard.
    if ( device == null || profile == null ) {
      showDashboardView();
      return;
    }

    titleText.setText("Troubleshoot\n" + device.getName());
    removeDeviceButton.setText("Remove this " + getDeviceDescription(true) + " from " + profile.getName());

    // Only MDMRemoved and NoActivity set the description; any other troubleshoot type leaves the
    // layout's text as it is.
    if ( device.getTroubleshootType() == Device.TroubleshootType.MDMRemoved ) {
      descriptionText.setText("It look like " + profile.getName() + " removed pelraNor from " +
          profile.getPronounPossessiveDependent() + " " + getDeviceDescription(true) + ".\n\nLet's set up pelraNor again.");
    }
    else if ( device.getTroubleshootType() == Device.TroubleshootType.NoActivity ) {
      descriptionText.setText("We haven\u2019t heard from " + device.getName() + " " + getLastSeen(device) + ".\n\n" +
          profile.getName() + " may have removed pelraNor, or there may be a problem with the connection.\n\n" +
          "Let\u2019s figure out what\u2019s wrong.");
    }
  }


  /**
   * Builds a phrase for how long the device has been silent, in the default time zone. A last
   * report at 2:05 PM gives "since 2:05 pm today" for today and "since 2:05 pm yesterday" for
   * yesterday. Within the last six days it gives "since 2:05 pm on" plus the weekday abbreviation,
   * and older reports give "since 2:05 pm on" plus month and day. No activity or no report time
   * gives "in a while".
   */
  private String getLastSeen(Device device) {
    if ( device.getActivity() == null || device.getActivity().getLastReported() == null ) {
      return "in a while";
    }

    DateTime lastReported = device.getActivity().getLastReported();
    lastReported = lastReported.withZone(DateTimeZone.getDefault());
    DateTime now = new DateTime(DateTimeZone.getDefault());

    String timeStamp = "";
    // A report at exactly midnight has minute-of-day 0 and gets no time, so the trims below drop
    // the leading space, as in "since today".
    if ( lastReported.getMinuteOfDay() > 0 ) {
      timeStamp = lastReported.toString("h:mm a").toLowerCase();
    }
    // Was last seen today
    if ( (lastReported.getYear() == now.getYear()) && (lastReported.getDayOfYear() == now.getDayOfYear()) ) {
      return ("since " + (timeStamp  + " today").trim());
    }
    // Was last seen yesterday
    DateTime yesterday = now.minusDays(1);
    if ( (lastReported.getYear() == yesterday.getYear()) && (lastReported.getDayOfYear() == yesterday.getDayOfYear()) ) {
      return ("since " + (timeStamp  + " yesterday").trim());
    }
    else if ( lastReported.isAfter(now.minusDays(6)) ) {
      if ( timeStamp.equals("") ) {
        return("since " + lastReported.toString("EEE"));
      } else {
        return("since " + timeStamp + " on " + lastReported.toString("EEE"));
      }
    }
    else {
      if ( timeStamp.equals("") ) {
        return("since " + lastReported.toString("MMM dd"));
      } else {
        return("since " + timeStamp + " on " + lastReported.toString("MMM d"));
      }
    }
  }

  private void showDashboardView() {
    // If a dashboard is already in the task, CLEAR_TOP closes the screens above it, this one
    // included.
    Intent intent = DashboardActivity.getActivityIntent(this);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);

    overridePendingTransition(R.anim.in_right, R.anim.out_right);
  }

  private void removeDevice() {
    startWorking();

    // The device is removed by omission: the update sends every other device of the profile,
    // matched by id.
    ProfileDeviceRequestBody deviceRequestData = new ProfileDeviceRequestBody();
    for (int i = 0; i < profile.getDevices().size(); ++i) {
      if ( device.getId() != profile.getDevices().get(i).getId() ) {
        deviceRequestData.addDevice(profile.getDevices().get(i));
      }
    }

    final Call<Profile> apiCall = ProfileApiService.getInstance().update(profile.getId(), deviceRequestData);

    apiCall.enqueue(new Callback<Profile>() {
      public void onResponse(Call<Profile> call, Response<Profile> response) {
        try {
          stopWorking();

          // On success the returned profile replaces the field before leaving for the dashboard;
          // every failure path shows the same alert.
          if ( response.isSuccessful() && response.body() != null ) {
            profile = response.body();
            showDashboardView();
          }
          else {
            Timber.e(new ApiResponseException(response));
            displayAlert("We were unable to remove this device from " + profile.getName());
          }
        }
        catch (Exception ex) {
          stopWorking();
          Timber.e(ex);
          displayAlert("We were unable to remove this device from " + profile.getName());
        }
      }

      @Override
      public void onFailure(Call<Profile> call, Throwable error) {
        stopWorking();
        Timber.e(error);
        displayAlert("We were unable to remove this device from " + profile.getName());
      }
    });
  }

  private void removeButtonTapped() {
    try {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

      alertDialog.setCancelable(true);
      alertDialog.setTitle("Please Confirm");

      String message = "Are you sure you want to remove " + device.getName() + " from " +
          profile.getName() + "'s devices?";
      alertDialog.setMessage(message);

      // The Remove button is the only one that calls removeDevice; Cancel, or a tap outside the
      // cancelable dialog, just closes it.
      alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      alertDialog.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          removeDevice();
          dialog.dismiss();
        }
      });

      AlertDialog alert = alertDialog.create();
      alert.show();
    }
    catch (Exception ex ) {
      Timber.e(ex);
    }
  }

  @Override
  public void onClick(View view) {
    switch ( view.getId() ) {
      case R.id.back_button:
        onBackPressed();
        break;
      case R.id.begin_button:
        showMobileFixNearbyView();
        break;
      case R.id.remove_device_button:
        removeButtonTapped();
        break;
      default:
        break;
    }
  }

  private void showMobileFixNearbyView() {
    Intent  intent = MobileFixDeviceNearbyActivity.getActivityIntent(this, device);
    startActivity(intent);
  }


  /**
   * Hands the device over through DataHolder, for callers that already hold it.
   */
  public static Intent  getActivityIntent(Context context, Device device) {
    return MobileFixActivity.getActivityIntent(context, MobileFixDeviceIntroActivity.class, device);
  }

  /**
   * Passes only the id, so the device arrives through the API fetch in onResume.
   */
  public static Intent  getActivityIntent(Context context, long deviceId) {
    Intent  intent = new Intent(context, MobileFixDeviceIntroActivity.class);

    intent.putExtra(EXTRA_DEVICE_ID, deviceId);
    return intent;
  }

}
