/*
 * The screen waits for a home monitor to announce itself on the local network, pairs it with the
 * signed-in account, then runs a timed series of steps that ends by checking the account's device
 * list. onResume starts the whole flow: it shows the searching state, arms a five-minute timeout
 * and starts a background thread that listens for one UDP datagram. Any datagram triggers
 * updateRouterAccount, and a non-null reply sets isConnected and starts the success chain, where
 * each step posts the next on mHandler five seconds later. Every scheduling call clears mHandler's
 * queue before posting, so at most one timeout or step is pending at a time. stopHandler cancels
 * that pending work and closes the socket before each screen change or back navigation.
 */
package com.pelranor.parents.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.homemonitor.RouterApiService;
import com.pelranor.homemonitor.RouterRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class HomeMonitorConnectActivity extends PelraNorActivity implements View.OnClickListener {
    /**
     * HardwarePlugInActivity writes this key; when it is absent, onCreate reads 0.
     */
    public static String EXTRA_MONITOR_CONNECT_TYPE = "monitor_connect_type";
    /**
     * Delay in milliseconds between the steps that follow pairing.
     */
    private int FIVE_SECOND = 5000;
    
    /**
     * Pairing timeout in milliseconds: 5 × 60 × 1000 = 300000, or five minutes.
     */
    private int FIVE_MINUTE = 300000;
	TextView titleText;
	TextView descriptionText;
	ImageView waitingImage;
	ImageView computerImage;
	ImageView backButton;
	
	Handler mHandler;
	private Animation mAnimation;
	// 0 = desktop software, 1 = hardware adapter
	private int connect_type;
	/**
	 * Written from the updateAccount callback and read when the timeout fires; only a non-null
	 * reply sets it true.
	 */
	boolean isConnected=false;
	/**
	 * Touched by both the listener thread and the main thread; closeReceiveUDPSocket sets it to
	 * null after closing, so a later close does nothing.
	 */
	DatagramSocket receiveSocket=null;
	/**
	 * Fixed UDP port that the listener binds on every local address.
	 */
	int LISTEN_PORT = 46464;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSectionName("Setup");
		setScreenName("Home Monitor Connecting...");
        overridePendingTransition(R.anim.in_left, R.anim.out_left);
        setContentView(R.layout.activity_home_monitor_connect);
       
        // A missing extra gives 0, so only the value 1 from HardwarePlugInActivity selects the
        // adapter texts.
        connect_type = getIntent().getIntExtra(EXTRA_MONITOR_CONNECT_TYPE, 0);
        
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        
        waitingImage = findViewById(R.id.waiting_image);
        computerImage = findViewById(R.id.computer_image);
        
        titleText = findViewById(R.id.home_monitor_connect_title);
    	descriptionText = findViewById(R.id.home_monitor_connect_description);
		     
        addFormats();
        // Loaded once and reused by steps 1 and 4 to animate the waiting image.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.waiting_animator);
    }
    private void addFormats() {
    	FontManager fontManager = FontManager.getInstance();
    	titleText.setTypeface(fontManager.getMediumTypeFace());
    	descriptionText.setTypeface(fontManager.getBookTypeFace());
    }
    
    private void scheduleTimeout() {
    	// Creates the handler lazily; if one already exists, its pending callbacks are dropped, so
    	// each onResume leaves only one timeout queued.
    	if (mHandler == null) {
			mHandler = new Handler();
    	} else {
    		mHandler.removeCallbacksAndMessages(null);
    	}
        mHandler.postDelayed(new Runnable() {
            public void run() {
                performTimeout();
            }
        }, FIVE_MINUTE);
    }
    
    private void performTimeout() {
    	
    	// This only runs if nothing cleared the queue first, because a successful pairing reaches
    	// displayConnectAnimation, which removes this callback.
    	if (!isConnected) {
    		showHomeMonitorNotConnectedView();
    	}else{
    		displayConnectAnimation();
    	}
    }
    private void showHomeMonitorNotConnectedView() {
    	stopHandler();
		Intent intent = new Intent(this, HomeMonitorNotConnectedActivity.class);
		// Passes the desktop or adapter mode on to the not-connected screen.
		intent.putExtra(HomeMonitorNotConnectedActivity.EXTRA_MONITOR_CONNECT_TYPE,connect_type);
		startActivity(intent);
    }
    // Waits for the monitor's UDP announcement, then pairs it with the account
    private void onRouterListener() {
    	Thread th = new Thread(new Runnable() {
            public void run() {
            	try {
            		// The buffer holds 1500 bytes and a longer datagram is truncated, which does
            		// no harm because the payload is never read.
            		byte[] message = new byte[1500];
					DatagramPacket p = new DatagramPacket(message, message.length);
					
					// A socket left from an earlier onResume is closed first so the port can be
					// bound again; closing it also makes the older thread's blocked receive throw,
					// and its catch logs that.
					if (receiveSocket != null) {
						closeReceiveUDPSocket();
					}
					receiveSocket = new DatagramSocket(LISTEN_PORT);
					// Blocks this background thread until any datagram arrives; neither the sender
					// nor the contents are checked.
					receiveSocket.receive(p);
					
					// The port is freed as soon as one datagram arrives, so each listener leads to
					// at most one pairing request.
					closeReceiveUDPSocket();
					
					updateRouterAccount();
            	} catch (Exception E) {
            		Timber.e(E);
            	}
            }

        });
        th.start();
    }
 
    private void displayConnectAnimation() {
    	// Hiding the back button also makes onKeyDown swallow the hardware back key from here to
    	// the end of the chain, because no later step shows the button again.
    	backButton.setVisibility(View.GONE);
    	
    	waitingImage.clearAnimation();
    	waitingImage.setVisibility(View.GONE);
    	descriptionText.setVisibility(View.GONE);
    	computerImage.setBackgroundResource(R.drawable.desktop_blue_circle_check);
    	if (connect_type == 0) {
    		titleText.setText("Found your desktop!");
    	} else {
    		titleText.setText("Found your pelraNor Puck!");
    	}
    	
    	if (mHandler == null) {
			mHandler = new Handler();
    	} else {
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	// Starts the timed chain: steps 2, 3, 4 and 5 follow at 5-second intervals, so the device
    	// lookup begins 4 × 5 = 20 seconds after pairing.
    	mHandler.postDelayed(new Runnable() {
            public void run() {
                performAnimationStep2();
            }
        }, FIVE_SECOND);
    }
    /**
     * Resets the screen to the searching state on each onResume, undoing any partly shown success
     * display.
     */
    private void performAnimationStep1() {
    	backButton.setVisibility(View.VISIBLE);
    	descriptionText.setVisibility(View.VISIBLE);
    	waitingImage.setVisibility(View.VISIBLE);
    	waitingImage.startAnimation(mAnimation);
    	computerImage.setBackgroundResource(R.drawable.desktop_blue_circle);
    	if (connect_type == 0) {
    		titleText.setText(getString(R.string.home_monitor_searching_desktop));
    	} else {
    		titleText.setText(getString(R.string.home_monitor_searching_adapter));
    	}
    }
    
    private void performAnimationStep2() {
    	computerImage.setBackgroundResource(R.drawable.desktop_pelranor_connect);
    	
    	if (connect_type == 0) {
    		titleText.setText("We are assigning your desktop to your account");
    	} else {
    		titleText.setText("We are assigning your pelraNor Puck to your account");
    	}
    	
    	if (mHandler == null) {
			mHandler = new Handler();
    	} else {
    		mHandler.removeCallbacksAndMessages(null);
    	}
        // Queues step 3 the same way as every other step: the queue is cleared, then one delayed
        // callback is posted.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                performAnimationStep3();
            }
        }, FIVE_SECOND);
        
    }
    
    private void performAnimationStep3() {    	
    	
    	computerImage.setBackgroundResource(R.drawable.desktop_pelranor_connect_success);
    	
    	if (connect_type == 0) {
    		titleText.setText("Success! We've connected your desktop to your account");
    	} else {
    		titleText.setText("Success! We've connected your pelraNor Puck to your account");
    	}
    	
    	if (mHandler == null) {
			mHandler = new Handler();
    	} else {
    		mHandler.removeCallbacksAndMessages(null);
    	}
        mHandler.postDelayed(new Runnable() {
            public void run() {
                performAnimationStep4();
            }
        }, FIVE_SECOND);
    }
    
    private void performAnimationStep4() {
    	waitingImage.setVisibility(View.VISIBLE);
    	waitingImage.startAnimation(mAnimation);
    	computerImage.setBackgroundResource(R.drawable.desktop_blue_circle_check);
    	titleText.setText("We are now searching for any devices connected to your Wi-Fi");
    	
    	if (mHandler == null) {
			mHandler = new Handler();
    	} else {
    		mHandler.removeCallbacksAndMessages(null);
    	}
        mHandler.postDelayed(new Runnable() {
            public void run() {
                performAnimationStep5();
            }
        }, FIVE_SECOND);
    }
    
    /**
     * Chooses the found or not-found screen by whether any device has the PelraNor type, stopping
     * the scan at the first match; an empty list goes to not-found.
     */
    private void getDeviceInfo(List<Device> devices) {
    	boolean foundMonitor = false;
    	for (int i=0; i< devices.size(); i++) {
    		if (devices.get(i).getType() == Device.Type.PelraNor) {
    			foundMonitor = true;
    			break;
    		}
    	}
    	
    	if (foundMonitor) {
    		showDeviceFoundView(devices);
    	} else {
    		showDeviceNotFoundView();
    	}
    }
    
    private void performAnimationStep5() {
    	// Fetches the account's devices with profiles expanded; the callback sends a null body,
    	// null items, an exception or a network failure to the not-found screen alike.
    	long accountId = AuthManager.getInstance().getAccountId();
    	DeviceApiService.DeviceApiInterface deviceApiService = DeviceApiService.getInstance();
    	
    	Call<ResponseCollection<Device>> call = deviceApiService.getList(
    			accountId, DeviceApiService.ExpandProperty.Profiles);
    	
    	call.enqueue(new Callback<ResponseCollection<Device>>() {
			@Override
			public void onResponse(Call<ResponseCollection<Device>> call,
					Response<ResponseCollection<Device>> response) {

				try {
					// The body is checked before getItems is called, so a null body or item list
					// leads to not-found instead of throwing.
					if( response.body() == null || response.body().getItems() == null )
					{
						showDeviceNotFoundView();
					}
					else
					{
						List<Device> devices = response.body().getItems();
						getDeviceInfo(devices);
					}	
				} catch (Exception e) {
					showDeviceNotFoundView();
					Timber.e(e);
				}
			}

			@Override
			public void onFailure(Call<ResponseCollection<Device>> call, Throwable t) {
				showDeviceNotFoundView();
		    	Timber.e(t);
			}
		});

        
    }
    
    private void updateRouterAccount() {
    	// Reset so that a timeout firing while this request is in flight treats the pairing as not
    	// yet done.
    	isConnected = false;
    	RouterRequestBody msg = new RouterRequestBody();
    	AuthManager authManager = AuthManager.getInstance();
    	String username = authManager.getEmailAddress();
    	String token = authManager.getRefreshToken();
    	
    	msg.setUsername(username);
    	// The request carries the account email as the username and the refresh token as the
    	// token.
    	msg.setToken(token);
    	
    	RouterApiService routerApiService = RouterApiService.getInstance();
    	
    	Call<Integer> call = routerApiService.updateAccount(msg);
    	
    	call.enqueue(new Callback<Integer>() {
			@Override
			public void onResponse(Call<Integer> call,
					Response<Integer> response) {
				try {
					// Any non-null body counts as success and its integer value is not inspected;
					// a null body or a failure leaves isConnected false, so the five-minute
					// timeout later shows the not-connected screen.
					if (response.body() != null) {
						JSONObject properties = new JSONObject();
						// In the logged property, mode 0 maps to Software and any other value to
						// Hardware.
						properties.put("Home monitor type", connect_type == 0 ? "Software" : "Hardware");
						logEvent("Paired successfully", properties);
						isConnected = true;
						// Moves on at once; this also cancels the pending timeout.
						displayConnectAnimation();
					}
				} catch (Exception e) {
					Timber.e(e);
				}
			}

			@Override
			public void onFailure(Call<Integer> call, Throwable t) {
				Timber.e(t);
			}
		});
        
    }
    
    private void closeReceiveUDPSocket() {
    	// The null check makes repeated calls harmless, since stopHandler and the listener thread
    	// can both call this.
    	if (receiveSocket != null) {
			receiveSocket.close();
			receiveSocket =null;
		}
    }
    
    /**
     * Cancels every pending step or timeout and frees the UDP port.
     */
    private void stopHandler() {
    	if (mHandler != null) {
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	closeReceiveUDPSocket();
    }
    
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			stopHandler();
            this.onBackPressed();
            break;
		}
	}
	
	/**
	 * Counts the devices that are neither a monitor nor a router: for PelraNor, Router, phone and
	 * tablet the count is 2, and that count is passed on.
	 */
	private void showDeviceFoundView(List<Device> devices) {
		int deviceNumber = 0;
		for (int i=0; i<devices.size(); i++) {
			if(devices.get(i).getType() != Device.Type.PelraNor && devices.get(i).getType() != Device.Type.Router) {
				deviceNumber++;
			}
		}
		
		stopHandler();
		Intent intent = new Intent(this, HomeMonitorDeviceFoundActivity.class);
		intent.putExtra(HomeMonitorDeviceFoundActivity.EXTRA_MONITOR_DEVICE_NUMBERS,deviceNumber);
		startActivity(intent);
	}
	
	private void showDeviceNotFoundView() {
		// Stops scheduling first so that no queued step fires after this screen is left.
		stopHandler();
		Intent intent = new Intent(this, HomeMonitorNotConnectedActivity.class);
		startActivity(intent);
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
        // The order matters: the searching state is drawn and the timeout armed before the
        // listener starts, so even a fast reply reaches displayConnectAnimation after the timeout
        // exists and cancels it.
        performAnimationStep1();
        scheduleTimeout();
        onRouterListener();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the back button is hidden the key is consumed, so the running steps cannot be
            // interrupted; otherwise scheduling stops before the default back handling runs.
            if (backButton.getVisibility() == View.GONE) {
                return true;
            } else {
                stopHandler();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
