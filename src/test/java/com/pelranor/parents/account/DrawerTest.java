/*
 * Opens the dashboard for a freshly signed-up account and follows entries of its navigation
 * drawer. choose() fires a menu item by id, and Screens.next() then asserts which screen that item
 * started. The two paths are Contact Us, with its mail chooser and licences page, and log out,
 * back to the welcome screen.
 */
package com.pelranor.parents.account;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.pelranor.ApiTestBase;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.ContactUsActivity;
import com.pelranor.parents.LaunchActivity;
import com.pelranor.parents.LicensesActivity;
import com.pelranor.parents.R;
import com.pelranor.parents.dashboard.DashboardActivity;
import com.pelranor.parents.tour.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.pelranor.parents.account.Screens.next;
import static com.pelranor.parents.account.Screens.start;
import static com.pelranor.parents.account.Screens.tap;
import static com.pelranor.parents.account.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends ApiTestBase {

    private static DashboardActivity dashboard() throws Exception {
        signUp(newEmail());
        // signUp leaves the app signed in, so the dashboard can open directly from its intent.
        return start(DashboardActivity.getActivityIntent(RuntimeEnvironment.getApplication(), false));
    }

    private static void choose(DashboardActivity dashboard, int itemId) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the menu handled the item, so an unknown
        // id fails here.
        assertTrue(drawer.getMenu().performIdentifierAction(itemId, 0));
    }

    @Test
    public void contactUsWritesToSupportAndShowsTheLicences() throws Exception {
        DashboardActivity dashboard = dashboard();
        choose(dashboard, R.id.nav_contact_us);
        ContactUsActivity contact = start(next(dashboard, ContactUsActivity.class));
        assertEquals("Contact Us", text(contact, R.id.header_title));

        tap(contact, R.id.contact_us_email_text);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String support = RuntimeEnvironment.getApplication().getString(R.string.support_email);
        // The mail intent addresses the support_email string, with pelraNor as the subject in the
        // mailto URI.
        assertEquals("mailto:" + support + "?subject=pelraNor", mail.getDataString());

        tap(contact, R.id.licenses_button);
        LicensesActivity licenses = start(next(contact, LicensesActivity.class));
        assertEquals("Licenses", text(licenses, R.id.header_title));
        assertTrue(text(licenses, R.id.licenses_text).startsWith("pelraNor uses the following open-source software.\n"));
    }

    @Test
    public void logOutReturnsToWelcomeAndTheNextLaunchIsSignedOut() throws Exception {
        DashboardActivity dashboard = dashboard();
        choose(dashboard, R.id.nav_logout);
        Intent welcome = next(dashboard, WelcomeActivity.class);
        // The flags are compared as a whole, so the welcome intent must carry exactly new-task and
        // clear-task and nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        assertFalse(AuthManager.getInstance().hasLoginInfo());
        start(welcome);

        // With no login info left, a fresh launch after logging out must route to the welcome
        // screen.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        next(launch, WelcomeActivity.class);
    }
}
