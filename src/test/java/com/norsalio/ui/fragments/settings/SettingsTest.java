/*
 * Robolectric tests of the settings screen and of logout, both reached through the main activity's
 * drawer and run against the test server. Before each test, requestsBefore records how many
 * requests the server already has and a hand-picked city is stored in Hawk; requested searches
 * only requests after that mark. signIn posts a Google-type login event and waits until the
 * account manager reports a user. openSettings builds the main activity, selects drawer position 5
 * and returns the fragment by tag. fromServer reads a server path directly for the current user,
 * so a test can check that the server's state matches the screen.
 */
package com.norsalio.ui.fragments.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.login.UserDetails;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and logout, both reached from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTestCase {
    /**
     * Passed both in the user details and in the login event; the settings test expects the
     * profile image to load from it.
     */
    private static final String AVATAR = "https://img.example/gina.png";

    private MainCouponsActivity main;
    private int requestsBefore;

    @Before
    public void pickedCity() {
        // Recorded here so requested ignores requests sent before this test began.
        requestsBefore = server.requests().size();
        // a city picked by hand, so the screen asks no geocoder
        Hawk.put("location_type", 222);
        Hawk.put("stored_city", "Warszawa");
    }

    /** Signs in as the login screen's Google path does. */
    private static void signIn() {
        // Only the id, email, first and last name and avatar are set; the other positional fields
        // stay null.
        UserDetails details = new UserDetails("g-5", null, null, null, null, "gina@example.com", null, null,
                "Gina", "Lee", null, null, null, AVATAR);
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent(details, AVATAR,
                AuthRequestedEvent.AuthRequestType.LOGIN_GOOGLE, AccountLoggedInEvent.LoginSource.RAW));
        waitFor(() -> App.getAccountManager().isLoggedIn());
        settle();
    }

    /** Drawer item at this position, as a tap on it. */
    private void drawer(int position) {
        main.drawer.setSelectionAtPosition(position, true);
        // Idles a full second so work posted by the selection, such as a fragment change, runs
        // before the caller continues.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private SettingsFragment openSettings() {
        main = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        // Position 5 opens settings here; logoutFromTheDrawerDropsTheUser selects position 6 for
        // logout.
        drawer(5);
        settle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_tag_5");
    }

    /** Whether the server received a request holding this text during this test. */
    private boolean requested(String part) {
        // The sublist starts at requestsBefore, so only requests made during this test are
        // searched.
        for (String r : server.requests().subList(requestsBefore, server.requests().size())) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String fromServer(String path) throws Exception {
        // The uid query selects the signed-in user's data; getUser must not be null, so call this
        // only after signIn.
        InputStream in = new URL(server.url() + path + "?uid=" + App.getAccountManager().getUser().getId()).openStream();
        try {
            // The "\A" delimiter makes next return the whole stream as one token; an empty
            // response would make next throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void logoutFromTheDrawerDropsTheUser() {
        signIn();
        // Set to false first, so the check below shows logout turns it back to true.
        Hawk.put("user_pushes_status", false);
        main = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        drawer(6);

        assertFalse(App.getAccountManager().isLoggedIn());
        assertNull(Hawk.get("USER", null));
        assertFalse(Hawk.get("user_autologin", false));
        assertTrue(Hawk.get("user_pushes_status", false));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsShowTheUserAndSendGenderAndBirthday() throws Exception {
        signIn();
        SettingsFragment f = openSettings();
        assertEquals("Gina Lee", f.textNameSurname.getText().toString());
        assertEquals("gina@example.com", f.textEmail.getText().toString());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(f.profileImage).startsWith(AVATAR));

        f.textGenderButton.performClick();
        settle();
        AlertDialog genders = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("genderPicker")).getDialog();
        ListView list = genders.getListView();
        // getView builds the row at position 2 to pass as the clicked view; that choice must send
        // gender=2 and show the male label.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        waitFor(() -> requested("/users/update_data?gender=2"));
        assertEquals(main.getString(R.string.male), f.textGender.getText().toString());

        f.textBirthdayButton.performClick();
        settle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // DatePickerDialog months count from zero, so month 2 here is the third month, sent and
        // shown as "03".
        date.updateDate(1990, 2, 7);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The update request carries the gender picked earlier along with the new birthday.
        waitFor(() -> requested("/users/update_data?gender=2&birthday=1990-03-07"));
        assertEquals("1990-03-07", f.textBirthday.getText().toString());
    }

    @Test
    public void pushSwitchAndServerFlagAgree() throws Exception {
        signIn();
        SettingsFragment f = openSettings();
        assertTrue(f.switchCompat.isChecked());

        f.switchCompat.performClick();
        // A null progressDialog means the change request has finished, so the switch and stored
        // flag are settled before the asserts.
        waitFor(() -> requested("/users/pushes_status/change?disable=1") && f.progressDialog == null);
        assertFalse(f.switchCompat.isChecked());
        assertFalse(Hawk.get("user_pushes_status", true));
        // The server's own flag is read back so the screen and the server are shown to agree.
        assertTrue(fromServer("/users/pushes_status").contains("\"enabled\":false"));

        f.switchCompat.performClick();
        waitFor(() -> requested("/users/pushes_status/change?disable=0") && f.progressDialog == null);
        assertTrue(f.switchCompat.isChecked());
        assertTrue(Hawk.get("user_pushes_status", false));
        assertTrue(fromServer("/users/pushes_status").contains("\"enabled\":true"));
    }

    @Test
    public void guestSwitchAsksToLogIn() {
        // No signIn: the screen is opened as a guest.
        SettingsFragment f = openSettings();
        f.switchCompat.performClick();
        // As a guest the switch does not change and no request is sent.
        assertTrue(f.switchCompat.isChecked());
        assertFalse(requested("/users/pushes_status/change"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The newest dialog asks the guest to log in; its positive button should open the login
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The extra tells the login screen it was opened from settings.
        assertEquals("settings", login.getStringExtra("loginSource"));
        assertTrue(main.isFinishing());
    }
}
