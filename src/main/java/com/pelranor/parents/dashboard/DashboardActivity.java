/*
 * Runs the parent dashboard as a refresh loop, started from onResume and repeated through a
 * handler. Each cycle checks for requested chores and loads the account with its devices, which
 * leads on to the profile load. From those results it builds a warning and a new list adapter. The
 * account load sets homeMonitorStatus and the profile load fills devicesToTroubleshoot, and
 * updateWarning needs both before the adapter is built. Failed account or profile loads retry
 * after one second, good loads reschedule after thirty, and isShown stops the loop while the
 * screen is paused.
 */
package com.pelranor.parents.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.api.ResponseCollection;
import com.pelranor.appInfo.AppRegistrar;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.device.Device;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.ContactUsActivity;
import com.pelranor.parents.Events;
import com.pelranor.parents.R;
import com.pelranor.parents.account.AccountSettingsActivity;
import com.pelranor.parents.chores.ChoreRequestActivity;
import com.pelranor.parents.device.DeviceListActivity;
import com.pelranor.parents.mobile.MobileContinueActivity;
import com.pelranor.parents.profile.ProfileCreateActivity;
import com.pelranor.parents.subscription.SubscribeActivity;
import com.pelranor.parents.tour.WelcomeActivity;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.ui.PelraNorAppCompatActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class DashboardActivity extends PelraNorAppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Shared-preference keys for the time of the last feedback prompt and the number of prompts
	 * shown so far; shouldAskForFeedback reads them and didAskForFeedback writes them.
	 */
	private static final String LAST_FEEDBACK_KEY = "LastFeedbackAsk";
	private static final String FEEDBACK_ASK_COUNT_KEY = "FeedbackAskCount";

	// when set, the dashboard may open the setup-continue screen for an unfinished profile
	private static final String EXTRA_CAN_SHOW_INTERSTITIAL = "should_check_setup";

	/**
	 * The one warning handed to the adapter, chosen by updateWarning, where any home monitor
	 * problem outranks DeviceIssue.
	 */
	enum WarningType {
		None,
		ManualOff,
		HomeMonitorPuckOff,
		HomeMonitorServiceOff,
		DeviceIssue
	}

	/**
	 * Hub state from the latest account load. ManualOff comes from the account's disabled flag;
	 * ServiceOff or HardwareOff comes from a hub that is silent or has never reported, split by
	 * whether it is a virtual machine.
	 */
	enum HomeMonitorStatus {
		None,
		Active,
		ManualOff,
		ServiceOff,
		HardwareOff
	}

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.drawer_layout) DrawerLayout drawer;
	@BindView(R.id.nav_view) NavigationView navigationView;
	@BindView(R.id.list_view) RecyclerView recyclerView;
	@BindView(R.id.logo) ImageView logoImage;
	@BindView(R.id.subscribe_button) Button subscribeButton;

	/**
	 * Delays in milliseconds for scheduleRefresh: 30 s after a good load, 1 s after a failure or
	 * on resume.
	 */
	private final int NORMAL_REFRESH = 30000;
	private final int QUICK_REFRESH = 1000;

	private LinearLayoutManager dashboardLayoutManager;
	/**
	 * Null until the first successful profile load; loadDashboard treats null as a first load and
	 * shows the loading indicator, and logOut sets it back to null.
	 */
	private DashboardAdapter adapter = null;
	private Handler refreshDataHandler;
	private Handler modalHandler;
	/**
	 * Set from the launch intent and cleared once a profile response is handled, so later
	 * refreshes don't open the setup-continue screen again.
	 */
	private boolean canShowInterstitial = false;
	// the refresh runs only while the dashboard is shown
	private boolean isShown = false;
	private WarningType warningType;
	private HomeMonitorStatus homeMonitorStatus;
	/**
	 * Rebuilt on every profile load and null before the first one; updateWarning reads it and the
	 * adapter receives it.
	 */
	private List<Device> devicesToTroubleshoot = null;

	/**
	 * Shape of the callback passed to DashboardAdapter as this::logEvent.
	 */
	interface Logger {
		void logEvent(String identifier, JSONObject params);
	}

	/**
	 * Shape of the callback passed to DashboardAdapter as this::displayFeatureLocked.
	 */
	interface FeatureLock {
		void displayFeatureLocked(String identifier);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its fonts to views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		ButterKnife.bind(this);

		setScreenName("Dashboard");

		setSupportActionBar(toolbar);
		// The toggle ties the toolbar's navigation button to the drawer; syncState makes its icon
		// match the drawer's current open state.
		ActionBarDrawerToggle toggle =
				new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_nav, R.string.close_nav);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);

		// remove the icon tint so the menu icons are drawn in their original colors
		navigationView.setItemIconTintList(null);

		// Read once per creation; it is false when the extra is missing.
		canShowInterstitial = getIntent().getBooleanExtra(EXTRA_CAN_SHOW_INTERSTITIAL, false);
		changeNavFont();
	}

	/**
	 * Wraps each top-level menu item's whole title in a span using the roman typeface from
	 * FontManager; items inside submenus are not visited.
	 */
	private void changeNavFont() {
		Menu m = navigationView.getMenu();
		Typeface tf = FontManager.getInstance().getRomanTypeFace();
		for (int i = 0; i < m.size(); i++) {
			MenuItem mi = m.getItem(i);

			if (mi != null) {
				SpannableString mNewTitle = new SpannableString(mi.getTitle());
				mNewTitle.setSpan(new CalligraphyTypefaceSpan(tf), 0, mNewTitle.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				mi.setTitle(mNewTitle);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, and only leaves the screen when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@OnClick(R.id.subscribe_button)
	public void subscribePressed() {
		startActivity(SubscribeActivity.getActivityIntent(this));
		drawer.closeDrawer(GravityCompat.START);
	}

	/**
	 * Starts one refresh cycle by enqueuing the chore check and the account load independently;
	 * only the account path goes on to the profile load, which schedules the next cycle.
	 */
	void loadDashboard() {
		if (adapter == null) {
			// show loading only if the user is seeing it for the first time, not on refresh
			startWorking();
		}

		long accountId = AuthManager.getInstance().getAccountId();

		checkChoreRequests(accountId);

		loadAccount(accountId);
	}

	/**
	 * Check if there are any requested chores for the account
	 *
	 * @param accountId account id of the logged in user
	 */
	private void checkChoreRequests(long accountId) {
		ChoreRequestApiService
				.getInstance()
				.get(accountId, ChoreRequest.State.Requested)
				.enqueue(new Callback<ResponseCollection<ChoreRequest>>() {
					@Override
					public void onResponse(
							Call<ResponseCollection<ChoreRequest>> call,
							Response<ResponseCollection<ChoreRequest>> response) {
						try {
							// A failed chore response is only logged and schedules no retry of its
							// own.
							if (response.isSuccessful()) {
								if (response.body() != null
										&& response.body().getItems() != null
										&& response.body().getItems().size() > 0) {

									// only the first request is shown
									showChoreRequestNotification(response.body().getItems().get(0));
									stopWorking();
								}
							} else {
								Timber.e(new ApiResponseException(response));
							}
						} catch (Exception ex) {
							Timber.e(ex);
						}
					}

					@Override
					public void onFailure(
							Call<ResponseCollection<ChoreRequest>> call, Throwable t) {
						Timber.e(t);
					}
				});
	}

	private void loadAccount(long accountId) {
		AccountApiService.getInstance()
				.get(accountId, AccountApiService.ExpandProperty.Devices)
				.enqueue(
						new Callback<Account>() {
							@Override
							public void onResponse(
									Call<Account> call, Response<Account> response) {
								try {
									if (response.isSuccessful()
											&& response.body() != null) {

										Account account = response.body();
										// Cached in AuthManager before the menu and the hub state
										// are worked out from it.
										AuthManager.getInstance().setAccount(account);

										configureMenu(account);

										// homeMonitorStatus must be set before retrieveProfiles,
										// because updateWarning in the profile callback reads it.
										if (account.isServiceDisabled()) {
											// service is turned off in the settings
											homeMonitorStatus = HomeMonitorStatus.ManualOff;
										} else if (account.getDevices() != null) {
											checkForHomeMonitor(account.getDevices());
										} else {
											// no device list, so no hub
											homeMonitorStatus = HomeMonitorStatus.None;
										}
										retrieveProfiles(account);
									} else {
										Timber.e(new ApiResponseException(response));
										// A failed account load stops the cycle before profiles
										// are fetched; the 1 s retry starts the cycle again.
										scheduleRefresh(QUICK_REFRESH);
									}
								} catch (Exception ex) {
									Timber.e(ex);
									scheduleRefresh(QUICK_REFRESH);
								}
							}

							@Override
							public void onFailure(Call<Account> call, Throwable t) {
								Timber.e(t);
								scheduleRefresh(QUICK_REFRESH);
							}
						});
	}

	/**
	 * Sets the logo, its content description and the subscribe button from the subscription
	 * status. Subscribed, Grandfathered and NotSet hide the button; Trial and Onboarding show it
	 * with a learn-more label; UserCanceled, PaymentFailed and TrialEnded show it with an upgrade
	 * label. Any other status leaves the views as they are.
	 */
	private void configureMenu(final Account account) {
		switch (account.getSubscriptionStatus()) {
			case Subscribed:
				logoImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_premium));
				logoImage.setContentDescription(getString(R.string.pelranor_premium));
				subscribeButton.setVisibility(View.GONE);

				break;
			case Grandfathered:
			case NotSet:
				logoImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo));
				logoImage.setContentDescription(getString(R.string.name));
				subscribeButton.setVisibility(View.GONE);

				break;
			case Trial:
			case Onboarding:
				logoImage.setImageDrawable(
						ContextCompat.getDrawable(this, R.drawable.logo_free_trial));
				logoImage.setContentDescription(getString(R.string.pelranor_free_trial));
				subscribeButton.setVisibility(View.VISIBLE);
				subscribeButton.setText(R.string.learn_about_premium);

				break;
			case UserCanceled:
			case PaymentFailed:
			case TrialEnded:
				logoImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_limited));
				logoImage.setContentDescription(getString(R.string.pelranor_limited));
				subscribeButton.setVisibility(View.VISIBLE);
				subscribeButton.setText(R.string.upgrade_to_premium);

				break;
		}
	}

	/**
	 * Only the first PelraNor-type device counts. A hub with no report, or none within the window,
	 * is ServiceOff when virtual and HardwareOff otherwise. No hub gives None.
	 */
	private void checkForHomeMonitor(List<Device> devices) {
		Device hub = null;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getType() == Device.Type.PelraNor) {
				hub = devices.get(i);
				break;
			}
		}

		// Active is the starting value, and the two checks below can only lower it.
		if (hub != null) {
			homeMonitorStatus = HomeMonitorStatus.Active;

			if (hub.getActivity() == null || hub.getActivity().getLastReported() == null) {
				// the home monitor has never reported
				Timber.e("pelraNor home monitor has no last seen date");
				// The early return keeps a hub that has never reported away from hasActivity.
				homeMonitorStatus = hub.getIsVirtualMachine() ?
						HomeMonitorStatus.ServiceOff : HomeMonitorStatus.HardwareOff;
				return;
			}

			// Example: a physical hub whose last report falls outside the activityWindowMinutes
			// window of 5 becomes HardwareOff; the same hub running as a virtual machine becomes
			// ServiceOff.
			int activityWindowMinutes = 5;
			if (!hub.hasActivity(activityWindowMinutes)) {
				homeMonitorStatus = hub.getIsVirtualMachine() ?
						HomeMonitorStatus.ServiceOff : HomeMonitorStatus.HardwareOff;
			}
		} else {
			homeMonitorStatus = HomeMonitorStatus.None;
		}
	}

	// retrieve all of the profiles, if some exist, display the dashboard, otherwise the profile create screen.
	private void retrieveProfiles(Account account) {
		long accountId = account.getId();

		ProfileApiService.getInstance()
				.getList(accountId, ProfileApiService.ExpandProperty.Devices)
				.enqueue(
						new Callback<ResponseCollection<Profile>>() {
							@Override
							public void onResponse(
									Call<ResponseCollection<Profile>> call,
									Response<ResponseCollection<Profile>> response) {
								try {
									// An unsuccessful response returns early and leaves
									// canShowInterstitial unchanged.
									if (!response.isSuccessful()) {
										Timber.e(new ApiResponseException(response));
										scheduleRefresh(QUICK_REFRESH);
										return;
									}

									if (response.body() != null
											&& response.body().getItems() != null
											&& response.body().getItems().size() > 0) {
										List<Profile> profiles = response.body().getItems();
										// The order matters: checkProfileSetup may open the
										// setup-continue screen, checkProfileDevices fills
										// devicesToTroubleshoot, and updateWarning needs that list
										// before setDashboardInfo passes both to a new adapter.
										checkProfileSetup(profiles);
										checkProfileDevices(profiles);
										updateWarning();
										setDashboardInfo(account, profiles);
										stopWorking();
										// The next cycle is queued even if another screen was just
										// started; this activity's onPause then cancels it.
										scheduleRefresh(NORMAL_REFRESH);

										// The feedback decision uses the latest lastSeen across
										// all profiles; profiles without one are skipped, and if
										// none has one there is no prompt.
										DateTime lastSeen =
												getMostRecentActivity(profiles);
										if (lastSeen != null
												&& shouldAskForFeedback(account, lastSeen)) {
											scheduleAskForFeedback();
										}
									} else {
										// With no profiles the user is sent to create one. No
										// refresh is scheduled here, so onResume restarts the loop
										// when they come back.
										stopWorking();
										showProfileCreateView();
									}

									canShowInterstitial = false;
								} catch (Exception ex) {
									Timber.e(ex);
									scheduleRefresh(QUICK_REFRESH);
								}
							}

							@Override
							public void onFailure(
									Call<ResponseCollection<Profile>> call, Throwable t) {
								Timber.e(t);
								scheduleRefresh(QUICK_REFRESH);
							}
						});
	}

	/**
	 * Does nothing unless the launch allowed it. It opens the setup-continue screen for the first
	 * User profile whose device setup is incomplete, then clears the flag; Device profiles are
	 * never picked.
	 */
	private void checkProfileSetup(List<Profile> profiles) {
		if (canShowInterstitial) {
			Profile resumeProfile = null;
			for (int i = 0; i < profiles.size(); i++) {
				if (!profiles.get(i).getIsDeviceSetupComplete() && profiles.get(i).getType() == Profile.Type.User) {
					resumeProfile = profiles.get(i);
					break;
				}
			}

			if (resumeProfile != null) {
				stopWorking();
				showMobileContinueView(resumeProfile);
				canShowInterstitial = false;
			}
		}
	}

	/**
	 * Collects every device that needs troubleshooting from User and Device profiles. Each one
	 * gets a one-item profile list holding the profile it came from, so a device listed under two
	 * profiles is added twice, each with its own owner.
	 */
	private void checkProfileDevices(List<Profile> profiles) {
		devicesToTroubleshoot = new ArrayList<>();
		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).getType() == Profile.Type.User || profiles.get(i).getType() == Profile.Type.Device) {
				List<Device> devices = profiles.get(i).getDevices();
				if (devices != null) {
					List<Profile> profilesWithDevice = new ArrayList<>();
					profilesWithDevice.add(profiles.get(i));
					for (int j = 0; j < devices.size(); j++) {
						if (devices.get(j).needsTroubleshoot()) {
							devices.get(j).setProfiles(profilesWithDevice);
							devicesToTroubleshoot.add(devices.get(j));
						}
					}
				}
			}
		}
	}

	/**
	 * Example: HardwareOff with three devices to troubleshoot still gives HomeMonitorPuckOff.
	 * DeviceIssue can appear only when the hub is Active or None.
	 */
	private void updateWarning() {
		warningType = WarningType.None;
		switch (homeMonitorStatus) {
			case ManualOff:
				warningType = WarningType.ManualOff;
				break;

			case HardwareOff:
				warningType = WarningType.HomeMonitorPuckOff;
				break;

			case ServiceOff:
				warningType = WarningType.HomeMonitorServiceOff;
				break;

			default:
				// show device warning only if puck is ok
				if (null != devicesToTroubleshoot && devicesToTroubleshoot.size() > 0) {
					warningType = WarningType.DeviceIssue;
				}

				break;
		}
	}

	/**
	 * Sorts the given list in place by name, ignoring case, so the people and device lists built
	 * from it are both alphabetical. A new layout manager and adapter replace the old ones on
	 * every refresh.
	 */
	private void setDashboardInfo(Account account, List<Profile> profiles) {
		List<Profile> people = new ArrayList<>();
		List<Profile> devices = new ArrayList<>();

		Collections.sort(
				profiles,
				(profile, profile2) -> {
					return profile.getName().compareToIgnoreCase(profile2.getName());
				});

		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).getType() == Profile.Type.User) {
				people.add(profiles.get(i));
			} else if (profiles.get(i).getType() == Profile.Type.Device) {
				devices.add(profiles.get(i));
			}
			// other profile types are not shown
		}

		// Kept in a field because closeDrawersNotAtPosition reads the visible positions from it.
		dashboardLayoutManager = new LinearLayoutManager(getBaseContext());
		adapter =
				new DashboardAdapter(
						this,
						account,
						people,
						devices,
						devicesToTroubleshoot,
						warningType,
						this::closeDrawersNotAtPosition,
						this::logEvent,
						this::displayFeatureLocked);

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(dashboardLayoutManager);
	}

	private DateTime getMostRecentActivity(List<Profile> profiles) {
		DateTime lastSeen = null;
		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).getLastSeen() == null) {
				continue;
			}

			if (lastSeen == null || profiles.get(i).getLastSeen().isAfter(lastSeen)) {
				lastSeen = profiles.get(i).getLastSeen();
			}
		}

		return lastSeen;
	}

	/**
	 * Closes the drawers of all visible cards except the one at the given position.
	 */
	void closeDrawersNotAtPosition(int exception) {
		// Both positions are -1 when nothing is visible; the lookup for -1 finds no holder, so
		// nothing is closed.
		int firstVisible = dashboardLayoutManager.findFirstVisibleItemPosition();
		int lastVisible = dashboardLayoutManager.findLastVisibleItemPosition();

		for (int i = firstVisible; i <= lastVisible; i++) {
			if (i == exception) {
				continue;
			}
			RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
			if (null != holder && holder instanceof DashboardDrawerViewHolder) {
				((DashboardDrawerViewHolder) holder).closeDrawers();
			}
		}
	}

	/**
	 * Requires a creation date, fewer than 3 prompts so far, activity within 24 hours and no
	 * prompt in the last 14 days; the first, second and third prompts then need the account to be
	 * at least 5, 20 and 40 days old. Example: askCount 1, an account 25 days old, the last prompt
	 * 16 days ago and activity 3 hours ago gives true; at 18 days old it gives false.
	 */
	private boolean shouldAskForFeedback(Account acct, DateTime lastActivity) {
		if (acct.getCreated() == null) {
			return false;
		}

		// only prompt a user to provide feedback three times
		int askCount = SharedPrefs.getInstance().getInt(FEEDBACK_ASK_COUNT_KEY, 0);
		if (askCount >= 3) {
			return false;
		}

		DateTime now = DateTime.now();
		// hoursBetween counts whole hours, so activity 24 h 59 min ago still passes.
		if (lastActivity != null && Hours.hoursBetween(lastActivity, now).getHours() <= 24) {
			DateTime lastFeedbackTime =
					SharedPrefs.getInstance().getDateTime(LAST_FEEDBACK_KEY, null);
			if (lastFeedbackTime != null
					&& Days.daysBetween(lastFeedbackTime, now).getDays() < 14) {
				// don't ask more than once every two weeks
				return false;
			}

			// Time is in days
			int timeSinceCreated = Days.daysBetween(acct.getCreated(), now).getDays();
			if (askCount == 0 && timeSinceCreated >= 5) {
				return true;
			} else if (askCount == 1 && timeSinceCreated >= 20) {
				return true;
			} else if (askCount == 2 && timeSinceCreated >= 40) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs right after the dialog is shown, whatever the answer, so even a dismissed prompt uses
	 * up one of the three and restarts the 14-day gap.
	 */
	private void didAskForFeedback() {
		int askCount = SharedPrefs.getInstance().getInt(FEEDBACK_ASK_COUNT_KEY, 0);
		SharedPrefs.getInstance().putInt(FEEDBACK_ASK_COUNT_KEY, askCount + 1);
		SharedPrefs.getInstance().putDateTime(LAST_FEEDBACK_KEY, new DateTime());
	}

	/**
	 * Cancels any pending prompt before posting a new one 1 s later, so several qualifying
	 * refreshes still queue only one.
	 */
	void scheduleAskForFeedback() {
		if (modalHandler == null) {
			modalHandler = new Handler();
		} else {
			modalHandler.removeCallbacksAndMessages(null);
		}
		modalHandler.postDelayed(this::askForFeedback, 1000);
	}

	void askForFeedback() {
		// The delayed post can fire after the activity has finished, and showing a dialog then
		// would fail.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		logEvent("Review - PreAsk - View");
		new OpinionDialog(
				this,
				new OpinionDialog.RatingActionHandler() {
					@Override
					public void onThumbsUp() {
						logEvent("Review - Thumbs Up Clicked");
						askForRating();
					}

					@Override
					public void onThumbsDown() {
						logEvent("Review - Thumbs Down Clicked");
						new FeedbackDialog(DashboardActivity.this).show();
					}
				})
				.show();

		didAskForFeedback();
	}

	/**
	 * Opens the store listing through a market: URI; any exception, such as no app handling that
	 * URI, is only logged.
	 */
	void askForRating() {
		logEvent("Review - Asked for Store Rating");
		new StoreRatingDialog(
				this,
				() -> {
					logEvent("Review - Store Clicked");
					try {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.pelranor.parents")));
					} catch (Exception ex) {
						Timber.e(ex);
					}
				})
				.show();
	}

	/**
	 * Keeps at most one pending refresh. Each call cancels whatever the handler still holds, so a
	 * 1 s retry replaces a queued 30 s refresh rather than adding to it. A load that answers after
	 * the dashboard left the screen schedules nothing; onResume starts the loop again.
	 */
	void scheduleRefresh(int time) {
		if (!isShown) {
			return;
		}
		if (refreshDataHandler == null) {
			// Created on the first call, which comes from onResume on the main thread, so the
			// posted loadDashboard also runs on the main thread.
			refreshDataHandler = new Handler();
		} else {
			refreshDataHandler.removeCallbacksAndMessages(null);
		}

		refreshDataHandler.postDelayed(
				() -> {
					loadDashboard();
				},
				time);
	}

	private void showContactUsScreen() {
		startActivity(ContactUsActivity.getActivityIntent(this));
	}

	/**
	 * Clears auth, registration and event state and cancels both pending refresh and feedback
	 * posts so neither fires after sign-out. It then starts the welcome screen in a new task that
	 * clears this one.
	 */
	private void logOut() {
		logEvent("Clicked logout");
		AuthManager.getInstance().logOut();
		AppRegistrar.getInstance().logOut();
		Events.logOut();

		if (refreshDataHandler != null) {
			refreshDataHandler.removeCallbacksAndMessages(null);
		}

		if (modalHandler != null) {
			modalHandler.removeCallbacksAndMessages(null);
		}

		stopWorking();
		// Reset so that a later load would show the loading indicator again.
		adapter = null;
		Intent intent = WelcomeActivity.getActivityIntent(this);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	private void showAccountSettingsScreen() {
		startActivity(AccountSettingsActivity.getActivityIntent(this));
	}

	private void showChildProfileCreateScreen() {
		startActivity(ProfileCreateActivity.getActivityIntent(this));
	}

	private void showManageDevicesScreen() {
		startActivity(DeviceListActivity.getActivityIntent(this));
	}

	public void showProfileCreateView() {
		startActivity(ProfileCreateActivity.getActivityIntent(this));
	}

	private void showMobileContinueView(Profile profile) {
		startActivity(MobileContinueActivity.getActivityIntent(this, profile));
	}

	public void showChoreRequestNotification(ChoreRequest choreRequest) {
		startActivity(ChoreRequestActivity.getActivityIntent(this, choreRequest));
	}

	/**
	 * Every item, known or not, closes the drawer and is reported as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_add_child) {
			showChildProfileCreateScreen();
		} else if (id == R.id.nav_manage_devics) {
			showManageDevicesScreen();
		} else if (id == R.id.nav_settings) {
			showAccountSettingsScreen();
		} else if (id == R.id.nav_contact_us) {
			showContactUsScreen();
		} else if (id == R.id.nav_logout) {
			logOut();
		}

		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen clears what the previous visit left behind: any alert, the
		// loading indicator and open card drawers.
		closeAlert();
		stopWorking();

		if (null != adapter) {
			adapter.closeAllDrawers();
		}

		// isShown must be true before scheduleRefresh, which ignores calls while hidden; the 1 s
		// delay gives a quick reload on every return.
		isShown = true;
		scheduleRefresh(QUICK_REFRESH);
	}

	/**
	 * Stops the refresh while another screen is in front, so a pending chore request is not opened
	 * over it again and again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isShown = false;
		refreshDataHandler.removeCallbacksAndMessages(null);
	}

	public static Intent getActivityIntent(Context context) {
		return getActivityIntent(context, false);
	}

	/**
	 * fireInterstitial becomes canShowInterstitial, which lets this launch open the setup-continue
	 * screen for an unfinished User profile.
	 */
	public static Intent getActivityIntent(Context context, boolean fireInterstitial) {
		Intent intent = new Intent(context, DashboardActivity.class);
		intent.putExtra(EXTRA_CAN_SHOW_INTERSTITIAL, fireInterstitial);
		return intent;
	}
}
