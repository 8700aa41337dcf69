/*
 * Each test builds `LoginRegisterActivity` and fills the fields or clicks a social button. It then
 * waits for the activity to finish or for a snackbar, and checks the next started screen, the
 * signed-in user in `App.getAccountManager()`, and the requests the test server from
 * `ServerTestCase` received. `requested` reads only requests from this test onward, using the
 * index saved before each test. The social SDK classes expose static `account` fields. A test sets
 * one to make that sign-in return a user; left null, the sign-in comes back OK with no user. They
 * are cleared after every test.
 */
package com.norsalio.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.util.AppUtils;
import com.norsalio.util.MarketHelper;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.models.User;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUserFull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: e-mail login and registration, the social logins through their stand-ins,
 * "later" and the terms links.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestCase {

    /**
     * Size of the server's request log when the test began; `requested` starts reading from here.
     */
    private int requestsBefore;

    @Before
    public void signedPackage() {
        // Taken before any test step, so `requested` sees only this test's requests, including
        // those made by `registerOnServer`.
        requestsBefore = server.requests().size();
        // An installed app is signed; the Facebook set-up logs the signature's hash.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.norsalio");
        // One signature is put on the app's package info so the hash step has one to read.
        info.signatures = new Signature[]{new Signature("00")};
    }

    @After
    public void signOutOfStandIns() {
        // Clearing every static account after each test restores the no-user case that the first
        // half of each social test relies on.
        LoginManager.account = null;
        GoogleSignInApi.account = null;
        Twitter.account = null;
        VKSdk.account = null;
        VKSdk.accountEmail = null;
    }

    private static LoginRegisterActivity open() {
        // `setup` takes the activity through create, start and resume, so its views and listeners
        // are ready to use.
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    private static void registerOnServer(String email, String password) throws Exception {
        // The account is made by a direct GET, not through the screen. The request lands in this
        // test's log, so later checks use text this URL does not hold. The email is put in
        // unencoded.
        InputStream in = new URL(server.url() + "/users/register?nick=x&email=" + email + "&password=" + password).openStream();
        in.close();
    }

    private static void type(Activity a, String login, String password) {
        ((EditText) a.findViewById(R.id.login_text)).setText(login);
        ((EditText) a.findViewById(R.id.password_text)).setText(password);
    }

    private static void registerTab(LoginRegisterActivity a) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the tab changes the pager page; idling the looper lets that run so the
        // register page's views can be used.
        ShadowLooper.idleMainLooper();
    }

    /** Text of the snackbar shown last, or null. */
    private static String snackbar(Activity a) {
        // A snackbar adds its view to the content frame. Scanning all children and keeping the
        // last match returns the most recently added one.
        ViewGroup content = a.findViewById(android.R.id.content);
        String text = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView t = content.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (t != null) {
                text = t.getText().toString();
            }
        }
        return text;
    }

    /** Whether the server received a request holding this text during this test. */
    private boolean requested(String part) {
        // The log is read from `requestsBefore` on, so requests from earlier tests never match.
        for (String r : server.requests().subList(requestsBefore, server.requests().size())) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String startedScreen(Activity a) {
        // `getNextStartedActivity` removes the intent it returns, so each call reports a different
        // started screen, or null when there is none.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Clicks a social button; the stand-in's sign-in screen answers OK. */
    private static void signInWith(LoginRegisterActivity a, int button) {
        // The click is expected to start a sign-in activity for a result; if none is started,
        // `started` is null and the next line fails.
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Returning `RESULT_OK` with no data hands control to the activity's result handling,
        // where the SDK class's static account decides the outcome.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void emailLoginOpensTheMainScreen() throws Exception {
        registerOnServer("ann@example.com", "secret");
        LoginRegisterActivity a = open();
        type(a, "ann@example.com", "secret");
        a.findViewById(R.id.login_button).performClick();

        // A successful login finishes the activity, so finishing is the signal to check the
        // outcome.
        waitFor(a::isFinishing);
        assertEquals(MainCouponsActivity.class.getName(), startedScreen(a));
        assertEquals("ann@example.com", App.getAccountManager().getUser().getEmail());
        // the password goes in the form's body, never in the URL
        assertTrue(requested(" login=ann%40example.com&password=secret"));
        // `%40` is the URL-encoded `@`, so the body holds `login=ann%40example.com`.
        assertFalse(requested("?login="));
    }

    @Test
    public void wrongPasswordShowsTheAppsMessage() throws Exception {
        registerOnServer("al@example.com", "secret");
        LoginRegisterActivity a = open();
        type(a, "al@example.com", "wrong");
        a.findViewById(R.id.login_button).performClick();

        waitFor(() -> snackbar(a) != null);
        // A wrong password shows the app's `internet_error` text, not a message taken from the
        // server.
        assertEquals(a.getString(R.string.internet_error), snackbar(a));
        assertFalse(a.isFinishing());
        assertFalse(App.getAccountManager().isLoggedIn());
        // The progress view is hidden again after the failed request.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        LoginRegisterActivity a = open();
        // An empty password fails the all-fields check before the email check runs.
        type(a, "ann@example.com", "");
        a.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals(a.getString(R.string.all_fields_required), snackbar(a));

        // A fresh activity is used so the first snackbar cannot satisfy the second check.
        LoginRegisterActivity b = open();
        type(b, "ann", "secret");
        b.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals(b.getString(R.string.not_valid_email), snackbar(b));

        // Neither failed check may reach the login endpoint.
        assertFalse(requested("/users/login"));
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        LoginRegisterActivity a = open();
        registerTab(a);
        type(a, "new@example.com", "secret");
        // Ticking the terms checkbox is required before registering.
        a.findViewById(R.id.accept_checkbox).performClick();
        a.findViewById(R.id.register_button).performClick();

        waitFor(a::isFinishing);
        assertTrue(requested(" nick=new&email=new%40example.com&password=secret"));
        assertEquals(a.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainCouponsActivity.class.getName(), startedScreen(a));
        assertEquals("new@example.com", App.getAccountManager().getUser().getEmail());
    }

    @Test
    public void registerNeedsTheTermsAndAFreeEmail() throws Exception {
        registerOnServer("amy@example.com", "secret");
        LoginRegisterActivity a = open();
        registerTab(a);
        type(a, "amy@example.com", "other");
        // Without the terms accepted, registering stops at `tos_accept_info` and sends no request
        // with this password.
        a.findViewById(R.id.register_button).performClick();
        settle();
        assertEquals(a.getString(R.string.tos_accept_info), snackbar(a));
        assertFalse(requested("password=other"));

        LoginRegisterActivity b = open();
        registerTab(b);
        type(b, "amy@example.com", "other");
        b.findViewById(R.id.accept_checkbox).performClick();
        // With the terms accepted, the request goes out, but the server already holds this email,
        // so the `umail_in_use` message shows and the user stays signed out.
        b.findViewById(R.id.register_button).performClick();
        waitFor(() -> snackbar(b) != null);
        assertEquals(b.getString(R.string.umail_in_use), snackbar(b));
        assertFalse(b.isFinishing());
        assertFalse(App.getAccountManager().isLoggedIn());
    }

    @Test
    public void facebookLogin() throws Exception {
        LoginRegisterActivity a = open();
        // With no Facebook account set, the sign-in returns OK but no user, so nothing is sent and
        // the screen stays open.
        signInWith(a, R.id.fb_button_own);
        assertFalse(a.isFinishing());
        assertFalse(requested("/users/login"));

        LoginManager.account = new JSONObject().put("id", "4711").put("name", "Ann Smith")
                .put("email", "ann.s@example.com").put("location", new JSONObject().put("id", "1").put("name", "Warsaw"));
        signInWith(a, R.id.fb_button_own);
        waitFor(a::isFinishing);
        // The full name is split at its space into `first_name` and `last_name`, and the
        // location's name is sent as `location_name`.
        assertTrue(requested("email=ann.s%40example.com&fbid=4711&first_name=Ann&last_name=Smith&location_name=Warsaw"));
        assertEquals(MainCouponsActivity.class.getName(), startedScreen(a));
        // The avatar is the Graph picture URL built from the Facebook id 4711 at 300 × 300.
        assertEquals("https://graph.facebook.com/v2.4/4711/picture?width=300&height=300", App.getAccountManager().getUser().getAvatar());
    }

    @Test
    public void googleLogin() {
        LoginRegisterActivity a = open();
        signInWith(a, R.id.sign_in_button);
        // A Google sign-in with no account shows the `unknown_error` toast and sends nothing.
        assertEquals(a.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(requested("/users/login"));

        GoogleSignInApi.account = new GoogleSignInAccount("g-5", "gina@example.com", "Gina Lee", Uri.parse("https://img.example/gina.png"));
        signInWith(a, R.id.sign_in_button);
        waitFor(a::isFinishing);
        // The avatar URL is sent too. The Google photo URL becomes the stored avatar as given.
        assertTrue(requested("email=gina%40example.com&google_id=g-5&first_name=Gina&last_name=Lee&avatar=https"));
        assertEquals("https://img.example/gina.png", App.getAccountManager().getUser().getAvatar());
    }

    @Test
    public void twitterLogin() {
        LoginRegisterActivity a = open();
        signInWith(a, R.id.twitter_button_own);
        assertFalse(a.isFinishing());
        assertFalse(requested("/users/login"));

        User user = new User();
        user.id = 77;
        user.name = "Tom Kay";
        user.profileImageUrl = "https://img.example/tom_normal.jpg";
        user.email = "tom@example.com";
        Twitter.account = user;
        signInWith(a, R.id.twitter_button_own);
        waitFor(a::isFinishing);
        assertTrue(requested("email=tom%40example.com&twitter_id=77&first_name=Tom&last_name=Kay"));
        // The stored avatar drops `_normal` from the Twitter image URL: `tom_normal.jpg` becomes
        // `tom.jpg`.
        assertEquals("https://img.example/tom.jpg", App.getAccountManager().getUser().getAvatar());
    }

    @Test
    public void vkLoginAsksForTheEmailVkDoesNotShare() {
        // The VK button is expected to be visible only after the RU market is saved, so it is
        // saved before the screen is built.
        MarketHelper.saveMarket(AppUtils.getMarket("RU"));
        LoginRegisterActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vk_button_own).getVisibility());
        signInWith(a, R.id.vk_button_own);
        assertFalse(a.isFinishing());
        // With no VK user, no email dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        VKApiUserFull user = new VKApiUserFull();
        user.id = 99;
        user.first_name = "Vera";
        user.last_name = "Ivanova";
        user.photo_200 = "https://img.example/vera.jpg";
        VKSdk.account = user;
        signInWith(a, R.id.vk_button_own);
        // The VK user carries no email, so a dialog asks for one. The address typed there is sent
        // with the VK id once the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_enter_email)).setText("vera@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(a::isFinishing);
        assertTrue(requested("email=vera%40example.com&vk_id=99&first_name=Vera&last_name=Ivanova"));
        assertEquals("https://img.example/vera.jpg", App.getAccountManager().getUser().getAvatar());
    }

    @Test
    public void laterLeavesWithoutAnAccountWhenOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current network is kept so it can be put back after the offline half of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginRegisterActivity a = open();
        a.findViewById(R.id.later_button).performClick();
        settle();
        // Offline, "later" only shows `no_internet_connection` and keeps the screen open.
        assertEquals(a.getString(R.string.no_internet_connection), snackbar(a));
        assertFalse(a.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        a.findViewById(R.id.later_button).performClick();
        // Online, "later" finishes at once with `RESULT_CANCELED`, starts the main screen and
        // leaves no user signed in.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(MainCouponsActivity.class.getName(), startedScreen(a));
        assertFalse(App.getAccountManager().isLoggedIn());
    }

    @Test
    public void termsOpenFromTheLoginScreenAndTheRegisterPage() {
        LoginRegisterActivity a = open();
        // `rules_textview` is read as a field, since the test shares the activity's package.
        a.rules_textview.performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.couponsite.example/pl/strony/terms-app", terms.getDataString());

        registerTab(a);
        // The register page's own terms view is found through the pager. It must open the same
        // terms address as the login screen's view.
        a.viewPager.findViewById(R.id.rules_textview).performClick();
        assertEquals(terms.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
