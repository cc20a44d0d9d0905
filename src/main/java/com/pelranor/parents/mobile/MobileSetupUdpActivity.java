/*
 * Runs the phone side of pairing a kids device. It gets an activation code, either from the
 * launching intent or by requesting one, and broadcasts it as a small JSON datagram about every
 * half second. Once a second it fetches the device from the API to see whether the kids app has
 * connected. Both loops are Handler posts on the main thread that reschedule themselves until
 * stopHandler cancels them on pause, stop or back. The first successful check opens the success
 * screen, and the isActive flag stops it opening again.
 */
package com.pelranor.parents.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.pelranor.api.ApiResponseException;
import com.pelranor.appInfo.AppInfo;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.parents.Events;
import com.pelranor.parents.device.DeviceAuthHelper;
import com.pelranor.profile.Profile;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Broadcasts the activation code over UDP and polls the device until the kids app is found
 */
public abstract class MobileSetupUdpActivity extends MobileSetupActivity {
    /**
     * Delay in milliseconds between device polls in refreshTimeOut.
     */
    private final int REFRESH_TIME = 1000;
    /**
     * Delay in milliseconds before each datagram; since sendUDPPacket reschedules itself, the code
     * goes out about twice a second while the loop runs.
     */
    private final int UDP_SEND_TIME = 500;
    /**
     * Destination UDP port of every datagram.
     */
    private final int BROADCAST_PORT = 58585;
    /** The system property pelranor.udp.broadcast sends the key to another address. */
    private final String IP_ADDRESS = System.getProperty("pelranor.udp.broadcast", "255.255.255.255");

    /**
     * Handler for the device polling loop; null while the loop is stopped.
     */
    private Handler refreshHandler;
    /**
     * Handler for the broadcast loop; a non-null value also tells the code request's success
     * callback that broadcasting is wanted.
     */
    private Handler udpHandler;
    /**
     * Cleared after the first navigation to the success screen, so matches from later polls don't
     * open it again.
     */
    private boolean isActive = true;
    /**
     * Created lazily on a send thread and reused across sends; stopUdpHandler closes it and sets
     * it to null, so the next send opens a fresh one.
     */
    private DatagramSocket sendSocket = null;

    /**
     * Null until set from the intent extra or by a successful request; a null or empty value makes
     * sendUDPPacket request a new code instead of sending.
     */
    protected String activationCode = null;

    /**
     * Intent extra key written by getActivityIntent and read back in onCreate.
     */
    private static String ACTIVATION_CODE_EXTRA = "MobileSetupActivity.ActivationCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activationCode = getIntent().getStringExtra(ACTIVATION_CODE_EXTRA);
    }

    @Override
    protected void onStart() {
        super.onStart();
        turnProfileInternetOn();

        // Without a code a request is made; onResume, which runs next, also schedules a send that
        // calls generateActivationCode again if the code is still missing.
        if(activationCode == null) {
            generateActivationCode();
        }
        else {
            // A code passed in by intent skips the request and starts both loops at once; onResume
            // starts them again, and each start first cancels the pending post, so only one of
            // each loop runs.
            startUDPSend();
            refreshTimeOut();
            didGenerateAuthCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts both loops on every return to the foreground, because onPause cancels them;
        // exceptions are logged instead of crashing the activity.
        try {
            startUDPSend();
            refreshTimeOut();
        }
        catch (Exception e){
            Timber.e(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops broadcasting and polling before the default back handling finishes the
            // activity.
            stopHandler();
        }
        return super.onKeyDown(keyCode, event);
    }

    // authentication

    protected void generateActivationCode() {
        // Without a profile and a device no code can be requested; the method returns silently and
        // the broadcast loop stays idle.
        if(profile == null || device == null) return;
        new DeviceAuthHelper().createAuthCode(profile, device, new DeviceAuthHelper.DeviceAuthHandler() {
            @Override
            public void onSuccess(String authCode) {
                try {
                    activationCode = authCode;
                    didGenerateAuthCode();
                    // A code that arrives after onPause or onStop (which empty udpHandler) waits
                    // for onResume to start the broadcast.
                    if (udpHandler != null) startUDPSend();
                }
                catch (Exception e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable);
            }
        });
    }

    // udp broadcast

    protected void startUDPSend(){

        if(udpHandler != null) {
            udpHandler.removeCallbacksAndMessages(null);
            udpHandler = null;
        }

        udpHandler = new Handler();
        // The lambda reads the activationCode field when it runs, so a code that arrives during
        // the delay is the one sent.
        udpHandler.postDelayed(() -> sendUDPPacket(activationCode), UDP_SEND_TIME);
    }

    protected void sendUDPPacket(String code) {
        // With a null or empty code nothing is sent and nothing is rescheduled;
        // generateActivationCode is called, and its success callback restarts the loop.
        if(code != null && code.length() > 0) {
            // Name lookup and sending run on a new thread for each tick, because Android rejects
            // network calls on the main thread.
            new Thread(() -> {
                try {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // The payload is {"Key": code}, upper-cased and trimmed; for example "
                        // ab12 " is sent as {"Key":"AB12"}.
                        jsonObject.put("Key", code.toUpperCase().trim());
                    } catch (JSONException e) {
                        Timber.e(e);
                    }

                    InetAddress address = InetAddress.getByName(IP_ADDRESS);

                    if(sendSocket == null) {
                        sendSocket = new DatagramSocket();
                        sendSocket.setBroadcast(true);
                    }

                    byte[] sendData = jsonObject.toString().getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                            address, BROADCAST_PORT);

                    sendSocket.send(sendPacket);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }).start();


            // Schedules the next send at once on the main thread, without waiting for this thread,
            // which keeps the 500 ms cadence.
            startUDPSend();
        } else {
            generateActivationCode();
        }
    }

    // time out

    private void refreshTimeOut() {
        // Cancels any pending poll, so calls from both onStart and onResume leave a single loop.
        if(refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }

        refreshHandler = new Handler();
        refreshHandler.postDelayed(() -> {
            refreshDevice();
            // Reschedules after issuing the request, not after its response, so polls start one
            // second apart however slow the API is.
            refreshTimeOut();
        }, REFRESH_TIME);
    }

    private void refreshDevice() {
        if(device == null) return;

        // Asks for applications and profiles expanded, so that checkDevice can read the app list
        // from the response.
        DeviceApiService.getInstance()
          .get(device.getId(), DeviceApiService.ExpandProperty.Applications, DeviceApiService.ExpandProperty.Profiles)
          .enqueue(new Callback<Device>() {
              @Override
              public void onResponse(Call<Device> call, Response<Device> response) {
                  try {
                      if (response.isSuccessful() && response.body() != null) {
                          // Unsuccessful responses and failures are only logged; the next poll
                          // tries again.
                          checkDevice(response.body());
                      } else
                          Timber.e(new ApiResponseException(response));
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

    private void checkDevice(Device device) {
        // Apple devices are judged only by MDM enrollment, and their application list is never
        // read.
        if(device.isApple())
        {
            if(device.isEnrolledMDM())
            {
                foundKidsApp();
            }
            return;
        }

        if(device.getApplications() == null) return;

        // Needs an Active app updated after setupStarted, so an older app record doesn't count;
        // with setup started at 10:00, an app updated at 10:02 matches and one updated at 09:58
        // does not.
        for(int i = 0; i < device.getApplications().size(); i++)
        {
            if(device.getApplications().get(i).getState() == AppInfo.State.Active
                    && device.getApplications().get(i).getUpdated() != null
                    && device.getApplications().get(i).getUpdated().isAfter(setupStarted))
            {
                foundKidsApp();
                return;
            }
        }
    }

    private void foundKidsApp() {
        // The event and log run on every match, including polls after navigation until onPause
        // stops the loop; only the navigation is guarded.
        Events.isFirstActivation(this, profile, device);
        logEvent("Kids app found");
        if(isActive) {
            startActivity(MobileConnectSuccessActivity.getActivityIntent(this, mode, type, profile, device));
            isActive = false;
        }
    }

    // stop

    protected void stopUdpHandler() {
        if(udpHandler != null) {
            udpHandler.removeCallbacksAndMessages(null);
            udpHandler = null;
        }

        if(sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
    }

    protected void stopHandler(){
        // Cancels the poll loop, then the broadcast loop, and closes the socket.
        if(refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }

        stopUdpHandler();
    }

    // activity

    protected static Intent getActivityIntent(
      Context context,
      Class<?> cls,
      Mode mode,
      Device.SetupType type,
      Profile profile,
      Device device,
      DateTime setupStarted,
      String activationCode) {

        // A class outside this hierarchy is only logged; the intent is still built and returned.
        if (!MobileSetupUdpActivity.class.isAssignableFrom(cls)) {
            Timber.e(new Exception(cls.getName() + " does not inherit from MobileSetupUdpActivity"));
        }

        Intent intent = getActivityIntent(context, cls, mode, type, profile, device, setupStarted);
        // Read back in onCreate, so a screen started with a code begins broadcasting at once.
        intent.putExtra(ACTIVATION_CODE_EXTRA, activationCode);
        return intent;
    }

    /**
     * Hook called when a code becomes available, from onStart for an intent code or from the
     * request callback; empty here, for subclasses to override.
     */
    public void didGenerateAuthCode(){}
}
