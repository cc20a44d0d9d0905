/*
 * Robolectric tests of the parents' dashboard screen, run against the API through ApiTestBase.
 * Each test signs up a fresh account, adds children with newChild, and opens the dashboard with
 * open. open keeps the controller in a field so that close can tear the dashboard down, both
 * mid-test before another one opens and after every test. Time is driven on the main looper:
 * advance moves the clock to fire the dashboard's timed refreshes, while settle waits in real time
 * for calls in flight without moving it. Rows are found by their shown name in the list_view
 * RecyclerView, and click requires the view to still be attached because refreshes replace rows.
 */
package com.pelranor.parents.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelranor.ApiTestBase;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountServiceRequestBody;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestCreateRequestBody;
import com.pelranor.date.TimeSlice;
import com.pelranor.device.Device;
import com.pelranor.device.DeviceApiService;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.ContactUsActivity;
import com.pelranor.parents.R;
import com.pelranor.parents.account.AccountSettingsActivity;
import com.pelranor.parents.chores.ChoreRequestActivity;
import com.pelranor.parents.device.DeviceListActivity;
import com.pelranor.parents.mobile.MobileContinueActivity;
import com.pelranor.parents.mobile.MobileNearbyActivity;
import com.pelranor.parents.mobile.troubleshoot.MobileFixDeviceIntroActivity;
import com.pelranor.parents.profile.ProfileCreateActivity;
import com.pelranor.parents.profile.ProfileMenuActivity;
import com.pelranor.parents.profile.ProfileUsageReportActivity;
import com.pelranor.parents.subscription.FeatureLockedDialog;
import com.pelranor.parents.subscription.SubscribeActivity;
import com.pelranor.parents.tour.WelcomeActivity;
import com.pelranor.profile.Profile;
import com.pelranor.profile.ProfileApiService;
import com.pelranor.subscription.Subscription;
import com.pelranor.subscription.SubscriptionApiService;
import com.pelranor.subscription.SubscriptionEnrollRequestBody;
import com.pelranor.subscription.SubscriptionPurchase;
import com.pelranor.profile.ProfileCalendarGroup;
import com.pelranor.profile.ProfileCalendarRequestBody;
import com.pelranor.profile.ProfileCreateRequestBody;
import com.pelranor.profile.ProfileDeviceRequestBody;
import com.pelranor.profile.ProfileDeviceSetupStatusRequestBody;
import com.pelranor.profile.SharedDeviceProfileRequestBody;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends ApiTestBase {

    /**
     * The dashboard opened last; open sets it and close clears it, so it is null whenever no
     * dashboard is open.
     */
    private ActivityController<DashboardActivity> controller;

    // ---------------------------------------------------------------------------------------------
    // Jobs

    @Test
    public void dashboardShowsTheFamilyAndRefreshesOnlyWhileShown() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        newChild(accountId, "Kim");
        // The expected rows include the shared devices section and its Shared Devices row, which
        // come from this profile.
        ProfileApiService.getInstance().create(new SharedDeviceProfileRequestBody(accountId, 0)).execute();

        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));
        assertEquals(list(dashboard.getString(R.string.the_house), familyTitle(dashboard, "Smith"),
                dashboard.getString(R.string.my_family), "Kim", dashboard.getString(R.string.shared_devices),
                "Shared Devices"), rowTexts(dashboard));
        // Kim's budget from newChild is 0 minutes a day, so she is out of time today, while the
        // shared profile shows unlimited.
        assertEquals(dashboard.getString(R.string.out_of_time_today), timeInfo(dashboard, "Kim"));
        assertEquals(dashboard.getString(R.string.unlimited), timeInfo(dashboard, "Shared Devices"));
        // open(false) redirects nowhere, so nothing has been started before the request exists.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // A chore request sent meanwhile is opened by the next 30-s refresh.
        Profile kim = ProfileApiService.getInstance().getList(accountId).execute().body().getItems().get(0);
        ChoreRequestApiService.getInstance().create(
                new ChoreRequestCreateRequestBody(accountId, kim.getId(), 0, "Dishes", 15)).execute();
        // After open's first second, 29 more seconds start nothing, and one more second brings the
        // refresh that opens the request screen. peekNextStartedActivity only looks, while
        // getNextStartedActivity consumes the intent, so the wait does not use up what the
        // assertion reads.
        advance(29);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        advance(1);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(ChoreRequestActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // While the chore screen is in front the dashboard opens nothing more, whenever its loads end.
        controller.pause().stop();
        settle();
        advance(120);
        settle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // Back on the dashboard, the refresh runs again.
        controller.restart().resume();
        advance(1);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(ChoreRequestActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerMenuOpensItsScreensAndLogsOut() throws Exception {
        signUp(newEmail());
        newChild(AuthManager.getInstance().getAccountId(), "Kim");
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));

        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // items and screens are paired by index, so the two arrays must keep the same length and
        // order.
        int[] items = {R.id.nav_add_child, R.id.nav_manage_devics, R.id.nav_settings, R.id.nav_contact_us};
        Class<?>[] screens = {ProfileCreateActivity.class, DeviceListActivity.class,
                AccountSettingsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            assertStarted(dashboard, screens[i]);
        }

        // An unpaid account is offered the upgrade.
        TextView subscribe = dashboard.findViewById(R.id.subscribe_button);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(dashboard.getString(R.string.upgrade_to_premium), subscribe.getText().toString());
        click(subscribe);
        assertStarted(dashboard, SubscribeActivity.class);

        // The back key closes the open drawer and leaves the dashboard open.
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the back key arrives.
        drawer.openDrawer(GravityCompat.START, false);
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(1);
        // a frame drawn while the key is held lets the drawer finish closing
        dashboard.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The back press is split into down and up with a frame and a looper run between them; the
        // drawer must close on it and the dashboard must not finish, so the drawer consumes back.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(dashboard.isFinishing());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent welcome = assertStarted(dashboard, WelcomeActivity.class);
        // The flags must equal exactly these two, so the welcome screen starts in a new task with
        // the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        assertFalse(AuthManager.getInstance().hasLoginInfo());
        // A minute after logout, no refresh has started any screen.
        advance(60);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void familyInternetOnOffAndSettingsFromTheAccountRow() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        newChild(accountId, "Kim");
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));
        String family = familyTitle(dashboard, "Smith");

        // Unpaid (TrialEnd): the switch opens the feature-locked dialog and changes nothing.
        click(row(dashboard, family).findViewById(R.id.drawer_button));
        assertEquals(View.VISIBLE, row(dashboard, family).findViewById(R.id.drawer_layout).getVisibility());
        click(row(dashboard, family).findViewById(R.id.turn_on_off_button));
        assertFeatureLocked();
        // The account state is read back from the server, so this checks that nothing was sent,
        // not only what the row shows.
        assertEquals(Account.State.Active, account(accountId).getState());

        // Paid: the family goes off, and the children's rows show it.
        pay();
        click(row(dashboard, family).findViewById(R.id.turn_on_off_button));
        waitFor(() -> account(accountId).getState() == Account.State.DeviceOff);
        waitFor(() -> dashboard.getString(R.string.parent_turned_off).equals(timeInfo(dashboard, "Kim")));

        click(row(dashboard, family).findViewById(R.id.turn_on_off_button));
        waitFor(() -> account(accountId).getState() == Account.State.Active);

        click(row(dashboard, family).findViewById(R.id.settings_button));
        assertStarted(dashboard, AccountSettingsActivity.class);
    }

    @Test
    public void childRowAddsTimeTurnsInternetOffAndOpensItsScreens() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        long kimId = newChild(accountId, "Kim").getId();
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));

        // Paid first, so the time and internet buttons act instead of showing the feature lock.
        pay();
        // Tapping the row opens its drawer, where the adjust-time button shows the time drawer
        // with its preset buttons.
        click(row(dashboard, "Kim"));
        click(row(dashboard, "Kim").findViewById(R.id.adjust_time_button));
        assertEquals(View.VISIBLE, row(dashboard, "Kim").findViewById(R.id.time_drawer_layout).getVisibility());
        click(row(dashboard, "Kim").findViewById(R.id.time15_button));
        // With Kim's budget of 0, adding 15 minutes gives 15 minutes left, both on the row and on
        // the server.
        String fifteenLeft = dashboard.getString(R.string.et_min_left).replace("{min}", "15");
        waitFor(() -> fifteenLeft.equals(timeInfo(dashboard, "Kim")));
        assertEquals(15, profile(kimId).getScheduleToday().getEntertainmentMinutesLeft());

        click(row(dashboard, "Kim"));
        click(row(dashboard, "Kim").findViewById(R.id.turn_on_off_button));
        waitFor(() -> profile(kimId).getMode() == Profile.Mode.Off);
        // a 30-s refresh that read the profiles before the change shows the new mode at the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> dashboard.getString(R.string.parent_turned_off).equals(timeInfo(dashboard, "Kim")));

        // The row is found again by name for each button, since the refresh has replaced it.
        click(row(dashboard, "Kim").findViewById(R.id.usage_button));
        assertStarted(dashboard, ProfileUsageReportActivity.class);
        click(row(dashboard, "Kim").findViewById(R.id.settings_button));
        assertStarted(dashboard, ProfileMenuActivity.class);
    }

    @Test
    public void unpaidAccountGetsTheFeatureLockForChildTimeAndInternet() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        long kimId = newChild(accountId, "Kim").getId();
        // Ann is created without newChild, so her setup is not marked completed and she has no
        // devices.
        ProfileApiService.getInstance().create(new ProfileCreateRequestBody(accountId, "Ann", Profile.Gender.Female)).execute();
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));

        click(row(dashboard, "Kim").findViewById(R.id.adjust_time_button));
        assertFeatureLocked();
        // The lock stops the time drawer from opening, not just the change.
        assertEquals(View.GONE, row(dashboard, "Kim").findViewById(R.id.time_drawer_layout).getVisibility());
        click(row(dashboard, "Kim").findViewById(R.id.turn_on_off_button));
        assertFeatureLocked();
        // Kim's mode on the server is unchanged at Schedule.
        assertEquals(Profile.Mode.Schedule, profile(kimId).getMode());

        // A child without devices offers only device setup and the menu.
        View ann = row(dashboard, "Ann");
        assertEquals(View.VISIBLE, ann.findViewById(R.id.add_devices_button).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.adjust_time_button).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.turn_on_off_button).getVisibility());
        click(ann.findViewById(R.id.add_devices_button));
        assertStarted(dashboard, MobileNearbyActivity.class);
    }

    @Test
    public void opinionStoreRatingAndFeedbackDialogsDoWhatTheirButtonsSay() throws Exception {
        signUp(newEmail());
        newChild(AuthManager.getInstance().getAccountId(), "Kim");
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));

        // Each ask increments FeedbackAskCount and records LastFeedbackAsk in shared preferences:
        // 1 after this first ask, 2 after the second.
        dashboard.askForFeedback();
        Dialog opinion = ShadowDialog.getLatestDialog();
        assertTrue(opinion instanceof OpinionDialog);
        assertEquals(1, SharedPrefs.getInstance().getInt("FeedbackAskCount", 0));
        assertNotNull(SharedPrefs.getInstance().getDateTime("LastFeedbackAsk", null));
        clickInDialog(opinion.findViewById(R.id.thumbs_up_button));
        assertFalse(opinion.isShowing());
        // Thumbs up closes the opinion dialog and opens the store rating dialog, whose store
        // button starts a view intent for the app's store page.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof StoreRatingDialog);
        clickInDialog(rating.findViewById(R.id.store_button));
        assertFalse(rating.isShowing());
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelranor.parents", store.getDataString());

        dashboard.askForFeedback();
        assertEquals(2, SharedPrefs.getInstance().getInt("FeedbackAskCount", 0));
        // Thumbs down leads instead to the feedback dialog, whose email button starts a chooser
        // wrapping an intent for the support email.
        clickInDialog(ShadowDialog.getLatestDialog().findViewById(R.id.thumbs_down_button));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        clickInDialog(feedback.findViewById(R.id.email_button));
        assertFalse(feedback.isShowing());
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(dashboard.getString(R.string.support_email_url), email.getDataString());

        // Closing the rating dialog starts nothing.
        dashboard.askForRating();
        Dialog later = ShadowDialog.getLatestDialog();
        clickInDialog(later.findViewById(R.id.close_button));
        assertFalse(later.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------
    // Rules: the warning row, the redirects, the rows' state

    @Test
    public void serviceTurnedOffShowsTheWarningLocksTheRowsAndTheWarningTurnsItOn() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        newChild(accountId, "Kim");
        // Turns the service off for the account before the dashboard loads, so the first load
        // already sees it.
        AccountApiService.getInstance().update(accountId, new AccountServiceRequestBody(accountId, true)).execute();
        DashboardActivity dashboard = open(false);
        waitFor(() -> visibleTexts(dashboard).contains("Kim"));
        String family = familyTitle(dashboard, "Smith");

        // The warning row takes the first position, above the house header.
        assertEquals(dashboard.getString(R.string.dash_warn_manual_off), rowTexts(dashboard).get(0));
        assertEquals(dashboard.getString(R.string.unsupervised), timeInfo(dashboard, "Kim"));
        // Neither row's drawer opens.
        click(row(dashboard, family));
        assertEquals(View.GONE, row(dashboard, family).findViewById(R.id.drawer_layout).getVisibility());
        click(row(dashboard, "Kim"));
        assertEquals(View.GONE, row(dashboard, "Kim").findViewById(R.id.drawer_layout).getVisibility());

        // Position 0 is the warning row. Tapping it turns the service back on, after which the
        // first row and Kim's time text return to normal.
        click(((RecyclerView) dashboard.findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> !account(accountId).isServiceDisabled());
        waitFor(() -> dashboard.getString(R.string.the_house).equals(rowTexts(dashboard).get(0)));
        waitFor(() -> dashboard.getString(R.string.out_of_time_today).equals(timeInfo(dashboard, "Kim")));
    }

    @Test
    public void homeMonitorOffOutranksADeviceIssue() throws Exception {
        // A virtual hub that never reported: the software warning, with the support e-mail.
        long accountId = signUp(newEmail()).getAccount().getId();
        newChild(accountId, "Kim");
        // The Flags value marks the hub as a virtual machine; the dashboard then shows the
        // software warning, whose row has an email button.
        newDevice("{\"Account\":{\"Id\":" + accountId + "},\"Name\":\"Hub\",\"Type\":\"PelraNor\",\"Flags\":\"VirtualMachine\"}");
        DashboardActivity software = open(false);
        waitFor(() -> visibleTexts(software).contains("Kim"));
        assertEquals(software.getString(R.string.hm_software_activity_warning), rowTexts(software).get(0));
        click(((RecyclerView) software.findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.email_button));
        Intent chooser = shadowOf(software).getNextStartedActivity();
        assertEquals("mailto:support@helpdesk.example?subject=pelraNor",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Closing before signing up again lets this dashboard's calls finish, so its late account
        // load cannot overwrite the next account's id.
        close();

        // A device that lost its management profile: the device warning, which opens its fix.
        accountId = signUp(newEmail()).getAccount().getId();
        long kimId = newChild(accountId, "Kim").getId();
        // A phone whose device management status is Removed, assigned to Kim by the profile update
        // below; the warning names the device.
        Device phone = newDevice("{\"Account\":{\"Id\":" + accountId + "},\"Name\":\"Kim's iPhone\",\"Type\":\"Phone\","
                + "\"Manufacturer\":\"Apple\",\"DeviceManagement\":{\"Status\":\"Removed\"}}");
        ProfileApiService.getInstance().update(kimId,
                new ProfileDeviceRequestBody(Collections.singletonList(new Device(phone.getId())))).execute();
        DashboardActivity issue = open(false);
        waitFor(() -> visibleTexts(issue).contains("Kim"));
        assertEquals(issue.getString(R.string.device_activity_warning).replace("{device_name}", "Kim's iPhone"),
                rowTexts(issue).get(0));
        click(((RecyclerView) issue.findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView);
        assertStarted(issue, MobileFixDeviceIntroActivity.class);
        close();

        // The same account with a hardware hub that never reported: the hub's warning wins.
        newDevice("{\"Account\":{\"Id\":" + accountId + "},\"Name\":\"Hub\",\"Type\":\"PelraNor\"}");
        DashboardActivity puck = open(false);
        waitFor(() -> visibleTexts(puck).contains("Kim"));
        // Both issues now exist and the hub warning comes first, so it outranks the device
        // warning.
        assertEquals(puck.getString(R.string.hm_puck_activity_warning), rowTexts(puck).get(0));
    }

    @Test
    public void redirectsToProfileCreationAndToSetupContinue() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        // open(true) on an account with no children redirects to profile creation.
        DashboardActivity empty = open(true);
        waitFor(() -> shadowOf(empty).peekNextStartedActivity() != null);
        assertStarted(empty, ProfileCreateActivity.class);
        close();

        // An unfinished child opens setup-continue once, and only when the caller allows it.
        newChild(accountId, "Kim");
        // Ann's setup is never completed, and completing it is what setup-continue offers.
        Profile ann = ProfileApiService.getInstance()
                .create(new ProfileCreateRequestBody(accountId, "Ann", Profile.Gender.Female)).execute().body();
        DashboardActivity quiet = open(false);
        waitFor(() -> visibleTexts(quiet).contains("Ann"));
        // With open(false), the unfinished child only shows as a row.
        assertNull(shadowOf(quiet).getNextStartedActivity());
        close();

        DashboardActivity launched = open(true);
        waitFor(() -> shadowOf(launched).peekNextStartedActivity() != null);
        assertStarted(launched, MobileContinueActivity.class);
        // A refresh 30 seconds later finds the same unfinished child but does not start
        // setup-continue again.
        advance(30);
        waitFor(() -> visibleTexts(launched).contains("Ann"));
        assertNull(shadowOf(launched).getNextStartedActivity());
    }

    @Test
    public void addedTimeRowKeepsTheProfileTheServerReturned() throws Exception {
        long accountId = signUp(newEmail()).getAccount().getId();
        Profile kim = newChild(accountId, "Kim");
        // Kim is reloaded with devices expanded, which is the form the adapter is given here.
        kim = ProfileApiService.getInstance().get(kim.getId(), ProfileApiService.ExpandProperty.Devices).execute().body();
        Account account = account(accountId);
        List<Profile> people = new ArrayList<>(Collections.singletonList(kim));

        // A bare activity hosts the adapter, and the list gets the list_view id, so row and
        // timeInfo find it as they do on the dashboard.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setId(R.id.list_view);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        // Warning type None and no-op callbacks mean only the adapter's own handling of the time
        // button is tested. The people list is mutable because the adapter writes the server's
        // returned profile into it.
        list.setAdapter(new DashboardAdapter(host, account, people, new ArrayList<>(), new ArrayList<>(),
                DashboardActivity.WarningType.None, position -> { }, (name, params) -> { }, name -> { }));
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        pay();
        click(row(host, "Kim").findViewById(R.id.time30_button));
        // The adapter stores the profile that the add-time call returned in place of Kim's, so the
        // entry's minutes left reach 30; the null check keeps the wait from failing on a null
        // entry.
        waitFor(() -> people.get(0) != null && people.get(0).getScheduleToday().getEntertainmentMinutesLeft() == 30);
        shadowOf(Looper.getMainLooper()).idle();
        // The row is drawn from that stored profile, so it shows 30 minutes left.
        assertEquals(host.getString(R.string.et_min_left).replace("{min}", "30"), timeInfo(host, "Kim"));
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /** A child whose setup is done and whose every day has an entertainment budget of 0 minutes. */
    static Profile newChild(long accountId, String name) throws Exception {
        // Order matters: the calendar goes in first and the setup status last, and the profile
        // returned is the body of that last update.
        ProfileApiService.ProfileApiInterface api = ProfileApiService.getInstance();
        Profile kid = api.create(new ProfileCreateRequestBody(accountId, name, Profile.Gender.Female)).execute().body();
        List<ProfileCalendarGroup> week = new ArrayList<>();
        // One calendar group per weekday, each naming only its own day, with a single
        // entertainment slice, no network-access periods and network unlimited.
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            ProfileCalendarGroup group = new ProfileCalendarGroup();
            group.setName(day);
            group.setDaysOfWeek(Collections.singletonList(day));
            group.setEntertainmentPeriod(new ArrayList<>(Collections.singletonList(new TimeSlice(0, 1440, 0))));
            group.setNetworkAccessPeriod(new ArrayList<>());
            group.setIsNetworkUnlimited(true);
            week.add(group);
        }
        api.update(kid.getId(), new ProfileCalendarRequestBody(kid.getId(), week)).execute();
        return api.update(kid.getId(), new ProfileDeviceSetupStatusRequestBody(Profile.DeviceSetupStatus.Completed))
                .execute().body();
    }

    /** A device as the home monitor or the kids' setup would have reported it. */
    private static Device newDevice(String json) throws Exception {
        // Gson fills the Device from the given JSON, so each test states only the fields its
        // warning depends on.
        return DeviceApiService.getInstance().create(new Gson().fromJson(json, Device.class)).execute().body();
    }

    /**
     * Enrols a purchase as StoreManager does after the store's answer, so the dashboard's refreshes
     * keep the paid status.
     */
    private static void pay() throws Exception {
        SubscriptionPurchase purchase = new SubscriptionPurchase("GPA.1", "token",
                "com.pelranor.parents.monthly.46", "com.pelranor.parents", System.currentTimeMillis());
        Subscription subscription = SubscriptionApiService.getInstance().enroll(
                new SubscriptionEnrollRequestBody(AuthManager.getInstance().getAccountId(), purchase)).execute().body();
        // Storing the subscription's account in AuthManager makes the app's local account paid at
        // once, without waiting for a reload.
        AuthManager.getInstance().setAccount(subscription.getAccount());
    }

    /**
     * Closes the dashboard and lets its calls in flight answer: a late account load would store its
     * account id over the next one's.
     */
    @After
    public void close() throws InterruptedException {
        // The null check means a second close, run from @After after a mid-test close, does
        // nothing.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            // settle runs after destroy, so any answers that arrive go to a destroyed dashboard.
            settle();
        }
    }

    private DashboardActivity open(boolean mayOfferSetup) {
        Context context = RuntimeEnvironment.getApplication();
        // setup runs create, start and resume. mayOfferSetup goes into the intent and decides
        // whether the dashboard may redirect to setup-continue.
        controller = Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.getActivityIntent(context, mayOfferSetup)).setup();
        // One second lets the work the dashboard posts on start run before the test looks.
        advance(1);
        return controller.get();
    }

    private static Account account(long id) {
        // Checked exceptions are wrapped so these helpers can be called inside lambdas and
        // expressions that declare none.
        try {
            return AccountApiService.getInstance().get(id).execute().body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Profile profile(long id) {
        try {
            return ProfileApiService.getInstance().get(id).execute().body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The expected family row title: the family string with {last_name} replaced, for example by
     * Smith.
     */
    private static String familyTitle(Context context, String lastName) {
        return context.getString(R.string.family_with_last_name).replace("{last_name}", lastName);
    }

    /** The first text of each row shown, in the list's order. */
    private static List<String> rowTexts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        List<String> texts = new ArrayList<>();
        // Only positions with a bound holder are read. Unbound ones are skipped, so the result can
        // be shorter than the adapter's count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            View row = holder.itemView;
            // A row with neither a name view nor a description text falls back to its first child,
            // cast to TextView.
            TextView first = row.findViewById(R.id.name) != null ? row.findViewById(R.id.name)
                    : row.findViewById(R.id.description_text) != null ? row.findViewById(R.id.description_text)
                    : (TextView) ((android.view.ViewGroup) row).getChildAt(0);
            texts.add(first.getText().toString());
        }
        return texts;
    }

    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Only children currently laid out are searched, and the first match is returned; a name
        // that no shown row has fails the test with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.name);
            // section headers are a bare name too
            if (nameView != null && nameView != list.getChildAt(i) && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String timeInfo(Activity activity, String name) {
        return ((TextView) row(activity, name).findViewById(R.id.time_info)).getText().toString();
    }

    /**
     * The view must still be on screen (a refresh replaces the rows): ButterKnife's debounce is
     * released by a post, which a detached view would keep forever.
     */
    private static void click(View view) {
        // performClick must report a handled click, and the looper runs afterwards so that
        // whatever the click posted happens before the next check.
        assertTrue(view.isAttachedToWindow());
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame first, so the new dialog's views are attached. */
    private static void clickInDialog(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        click(view);
    }

    private static void assertFeatureLocked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeatureLockedDialog);
        assertTrue(dialog.isShowing());
        // Dismissed after the check so it does not stay showing during later steps of the test.
        dialog.dismiss();
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent, so two calls expect two separate starts; the intent is
        // returned for further checks such as its flags.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets calls already sent answer (on the main looper) without moving the clock. */
    private static void settle() throws InterruptedException {
        // About 500 ms of real time in all, as 25 passes of 20 ms, running the main looper after
        // each sleep so replies posted to it are delivered.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A mutable list of the given texts, compared element by element with the result of rowTexts.
     */
    private static List<String> list(String... texts) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, texts);
        return list;
    }
}
