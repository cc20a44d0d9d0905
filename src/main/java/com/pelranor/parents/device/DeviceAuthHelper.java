/*
 * Supplies a device auth key for a profile and device. A key cached in shared preferences is
 * reused until its stored expiry passes. Otherwise a new note is requested from NoteApiService,
 * and its key and expiry are cached. Calls that miss the cache also fire address-auth requests
 * whose results are only logged. The caller hears back through DeviceAuthHandler: synchronously
 * for null input or a cache hit, later from the network callback otherwise.
 */
package com.pelranor.parents.device;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.device.Device;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.message.DeviceAuthNoteRequestBody;
import com.pelranor.message.DeviceIPAddressNoteRequestBody;
import com.pelranor.message.Note;
import com.pelranor.message.NoteApiService;
import com.pelranor.profile.Profile;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DeviceAuthHelper {

  public void createAuthCode(final Profile profile, final Device device, final DeviceAuthHandler handler) {
    // Null input is reported through onError instead of being thrown, so callers handle every
    // failure in one place.
    if (profile == null) {
      handler.onError(new NullPointerException("Profile can't be null"));
      return;
    }
    if (device == null) {
      handler.onError(new NullPointerException("Device can't be null"));
      return;
    }
    Timber.d("MobileWeb", "createAuthCode start");
    String authKey = getDeviceAuthKey(profile.getId(), device.getId());
    DateTime authExpires = getDeviceAuthExpires(profile.getId(), device.getId());
    DateTime now = new DateTime();
    // A cached key counts only while its stored expiry is still in the future; an expiry one
    // minute ago, for example, falls through to a new request.
    if (authKey != null && authExpires != null && authExpires.isAfter(now)) {
      Timber.d("MobileWeb", "createAuthCode found authKey in UserProperties");
      handler.onSuccess(authKey);
      return;
    }
    Timber.d("MobileWeb", "createAuthCode did not find authKey in UserProperties");
    long accountId = AuthManager.getInstance().getAccountId();
    DeviceAuthNoteRequestBody body = new DeviceAuthNoteRequestBody(accountId, profile.getId(), device.getId());
    NoteApiService
        .getInstance()
        .createDeviceAuth(body)
        .enqueue(new Callback<Note>() {
          @Override
          public void onResponse(Call<Note> call, Response<Note> response) {
            try {
              // A null body and a non-2xx status both count as failure. The key and expiry are
              // cached before onSuccess, so a later call can reuse them.
              if (response.body() != null && response.isSuccessful()) {
                Timber.d("MobileWeb", "createAuthCode response successful");
                Note note = response.body();
                setDeviceAuthKey(note.getKey(), profile.getId(), device.getId());
                setDeviceAuthExpires(note.getExpires(), profile.getId(), device.getId());

                handler.onSuccess(note.getKey());
              } else {
                Timber.e(new ApiResponseException(response));
                handler.onError(new ApiResponseException(response));
              }
            } catch (Exception e) {
              Timber.e(e);
              handler.onError(e);
            }
          }
          @Override
          public void onFailure(Call<Note> call, Throwable t) {
            Timber.e(t);
            handler.onError(t);
          }
        });

    // Ask for address auth
    DeviceIPAddressNoteRequestBody addressBody = new DeviceIPAddressNoteRequestBody(accountId, profile.getId(), device.getId());
    NoteApiService
        .getInstance()
        .createMyAddressAuth(addressBody)
        .enqueue(new Callback<Note>() {
          @Override
          public void onResponse(Call<Note> call, Response<Note> response) {
            if (response.body() == null || !response.isSuccessful()) {
              Timber.e(new ApiResponseException(response));
            }
          }
          @Override
          public void onFailure(Call<Note> call, Throwable t) {
            Timber.e(t);
          }
        });
    // This runs alongside the create just enqueued, so the server sees that create, a delete and
    // another create in whatever order the calls complete.
    refreshAddressAuth(accountId, profile.getId(), device.getId());
  }


  private void refreshAddressAuth(final long accountId, final long profileId, final long deviceId) {
    // Always delete old address first
    NoteApiService.getInstance().deleteMyAddressAuth().enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
          Timber.e(new ApiResponseException(response));
        }
        createMyAddressAuth(accountId, profileId, deviceId);
      }
      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        Timber.e(t);
        createMyAddressAuth(accountId, profileId, deviceId);
      }
    });
  }

  private void createMyAddressAuth(long accountId, long profileId, long deviceId) {
    // Ask for address auth
    DeviceIPAddressNoteRequestBody addressBody = new DeviceIPAddressNoteRequestBody(accountId, profileId, deviceId);
    NoteApiService
        .getInstance()
        .createMyAddressAuth(addressBody)
        .enqueue(new Callback<Note>() {
          @Override
          public void onResponse(Call<Note> call, Response<Note> response) {
            if (response.body() == null || !response.isSuccessful()) {
              Timber.e(new ApiResponseException(response));
            }
          }
          @Override
          public void onFailure(Call<Note> call, Throwable t) {
            Timber.e(t);
          }
        });
  }


  private String getDeviceAuthKey(Long profileId, Long deviceId) {
    // Keys are per profile and device: profile 7 and device 42 give DeviceAuthCode_7_42, and the
    // expiry uses the same key with _expires appended.
    String key = "DeviceAuthCode_" + profileId + "_" + deviceId;
    return SharedPrefs.getInstance().getString(key, "");
  }

  private void setDeviceAuthKey(String authKey, Long profileId, Long deviceId) {
    String key = "DeviceAuthCode_" + profileId + "_" + deviceId;
    SharedPrefs.getInstance().putString(key, authKey);
  }

  private DateTime getDeviceAuthExpires(Long profileId, Long deviceId) {
    String key = "DeviceAuthCode_" + profileId + "_" + deviceId + "_expires";
    return SharedPrefs.getInstance().getDateTime(key, null);
  }

  private void setDeviceAuthExpires(DateTime expires, Long profileId, Long deviceId) {
    String key = "DeviceAuthCode_" + profileId + "_" + deviceId + "_expires";
    // The expiry is written as the DateTime's toString text and read back through getDateTime with
    // a null default, so a missing entry yields null.
    SharedPrefs.getInstance().putString(key, expires.toString());
  }

  /**
   * Each createAuthCode call ends in exactly one onSuccess or onError, except that a throwing
   * onSuccess inside the network callback is followed by onError.
   */
  public interface DeviceAuthHandler {
    void onSuccess(String authKey);
    void onError(Throwable exception);
  }
}
