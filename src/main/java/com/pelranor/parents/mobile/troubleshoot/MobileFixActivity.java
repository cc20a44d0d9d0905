/*
 * Base activity for the mobile troubleshooting screens, holding the Device they all work on. The
 * device moves between screens through the DataHolder slot: getActivityIntent stores it, onCreate
 * and onActivityResult take it, and onBackPressed stores it again for the screen named by the
 * return extra. onResume passes the current device to loadDevice(Device), which subclasses
 * override to render it. loadDevice(long) fetches a fresh copy from the API and feeds it through
 * that same method, and logEvent tags analytics with the device's setup type.
 */
package com.pelranor.parents.mobile.troubleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelranor.api.ApiResponseException;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.mobile.MobileSetupActivity;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MobileFixActivity extends ProfileActivity {

  public static String RETURN_DEVICE_TO = "MobileFixActivity";

  protected Device  device;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getDevice empties the slot, so only the first screen to read it receives the device.
    if ( DataHolder.hasDevice() ) {
      device = DataHolder.getDevice();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-renders on every resume, including after coming back from another screen.
    if ( device != null ) {
      loadDevice(device);
    }
  }

  @Override
  public void logEvent(String event, Profile profile, Device device, JSONObject properties) {
    // Events logged without a device fall back to this screen's device; properties is created when
    // null so the setup type can be added to it.
    if ( device == null ) {
      device = this.device;
    }

    try {
      if ( properties == null ) {
        properties = new JSONObject();
      }
      if ( device != null ) {
        properties.put("Mobile Device Type", device.getSetupType().toString());
      }
    } catch (JSONException ex) {
      Timber.e(ex);
    }

    super.logEvent(event, profile, device, properties);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // Tags each launch for a result with this class's return key, so a MobileFixActivity screen
    // started this way stores its device in this DataHolder on back, and onActivityResult here
    // picks it up.
    intent.putExtra(MobileSetupActivity.RETURN_DEVICE_TO_KEY, RETURN_DEVICE_TO);
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if ( DataHolder.hasDevice() ) {
      device = DataHolder.getDevice();
    }
  }

  @Override
  public void onBackPressed() {
    Intent intent = getIntent();
    if ( device != null && intent != null ) {
      // The extra chooses which holder receives the device, MobileSetupActivity's or this class's;
      // any other value, or none, passes nothing back.
      String destinationActivity = intent.getStringExtra(MobileSetupActivity.RETURN_DEVICE_TO_KEY);
      if ( destinationActivity != null ) {
        if ( destinationActivity.equals(MobileSetupActivity.RETURN_DEVICE_TO) ) {
          MobileSetupActivity.DataHolder.setDevice(device);
        }
        else if ( destinationActivity.equals(RETURN_DEVICE_TO) ) {
          DataHolder.setDevice(device);
        }
      }
    }

    super.onBackPressed();
  }


  /**
   * Requires a non-null device. For example, AndroidPhone with lowercase true gives "Android
   * phone"; a null or unlisted setup type gives "device" or "Device".
   */
  protected String  getDeviceDescription(boolean lowercase) {
    String description = null;
    if ( device.getSetupType() != null ) {
      switch (device.getSetupType()) {
        case iPhone:
          description = "iPhone";
          break;
        case iPad:
          description = "iPad";
          break;
        case iPod:
          description = "iPod";
          break;
        case AndroidPhone:
          description = (lowercase ? "Android phone" : "Android Phone");
          break;
        case AndroidTablet:
          description = (lowercase ? "Android tablet" : "Android Tablet");
          break;
        default:
          break;
      }
    }

    if ( description == null ) {
      description = (lowercase ? "device" : "Device");
    }


    return description;
  }


  /**
   * Requests the device with its applications and profiles expanded. A successful response with a
   * body replaces the field and renders through loadDevice(Device); anything else is only logged.
   * The busy indicator is stopped on every path.
   */
  protected void loadDevice(long deviceId) {
    startWorking();

    final Call<Device> apiCall = DeviceApiService.getInstance().get(deviceId,
        DeviceApiService.ExpandProperty.Applications,
        DeviceApiService.ExpandProperty.Profiles);

    apiCall.enqueue(new Callback<Device>() {
      public void onResponse(Call<Device> call, Response<Device> response) {
        try {
          stopWorking();
          if (response.isSuccessful() && response.body() != null) {
            device = response.body();
            loadDevice(device);
          } else {
            Timber.e(new ApiResponseException(response));
          }
        } catch (Exception ex) {
          stopWorking();
          Timber.e(ex);
        }
      }

      @Override
      public void onFailure(Call<Device> call, Throwable error) {
        stopWorking();
        Timber.e(error);
      }
    });
  }

  protected void loadDevice(Device device) {
    this.device = device;
  }


  /**
   * Stores the device for the next screen's onCreate and opens the destination with the device's
   * first profile, or null when it has none. A destination that is not a MobileFixActivity is
   * logged but still gets an intent.
   */
  protected static Intent getActivityIntent(Context context, Class<?> destinationActivity, Device device) {
    if ( MobileFixActivity.class.isAssignableFrom(destinationActivity) == false ) {
      Timber.e(new Exception(destinationActivity.getName() + " does not inherit from MobileFixActivity"));
    }

    Profile profile = null;
    if ( device != null ) {
      DataHolder.setDevice(device);

      if ( device.getProfiles() != null && device.getProfiles().size() > 0 ) {
        profile = device.getProfiles().get(0);
      }
    }

    return ProfileActivity.getActivityIntent(context, destinationActivity, profile);
  }


  // Holder for passing device data to activities.
  public enum DataHolder {
    /**
     * The single constant keeps one process-wide slot; setDevice overwrites any device not yet
     * taken.
     */
    INSTANCE;

    private Device deviceData;

    public static boolean hasDevice() {
      return (INSTANCE.deviceData != null);
    }
    public static void setDevice(Device device) {
      INSTANCE.deviceData = device;
    }
    public static Device getDevice() {
      Device device = INSTANCE.deviceData;
      INSTANCE.deviceData = null;
      return device;
    }
  }
}
