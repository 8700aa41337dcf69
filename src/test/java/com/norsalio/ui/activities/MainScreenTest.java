/*
 * Robolectric tests drive the main coupons screen through its drawer, bottom bar, Back key, about
 * page, push-opened dedicated screen and rating prompt, checking titles, shown fragments, started
 * intents, toasts and stored Hawk values. Each test builds its activity with open(), which calls
 * the inherited settle() before any check, and drawer steps go through animate() so the slide has
 * run before the next assertion. Tests that need a signed-in user or a loaded config call signIn()
 * or loadConfig() before open(), so that state exists when the screen starts. started() consumes
 * the activity's queue of started intents, so a later call only sees intents started after the one
 * it last matched.
 */
package com.norsalio.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.data.ConfigLoader;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.Config;
import com.norsalio.ui.fragments.home.HomeFragment;
import com.norsalio.ui.fragments.my.MyWrapperFragment;
import com.norsalio.ui.fragments.newspapers.NewspapersFragment;
import com.norsalio.ui.fragments.notifications.NotificationsFragment;
import com.norsalio.ui.fragments.other.MoreInfoFragment;
import com.norsalio.ui.fragments.products.ProductsFragment;
import com.norsalio.ui.fragments.settings.SettingsFragment;
import com.norsalio.ui.fragments.shops.WrapperShopsFragment;
import com.norsalio.util.AppRater;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestCase {

    /**
     * setup() takes the activity through create, start and resume; settle() then runs before the
     * caller asserts anything about the first section shown.
     */
    private static MainCouponsActivity open() {
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the clock for a second, drawing the screen so that the drawer's slide moves on. */
    private static void animate(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms add up to the one second of clock time, with one frame drawn per
        // step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
        settle();
    }

    /** Opens the drawer with the toolbar's menu button and taps the item at that position. */
    private static void tapDrawerItem(MainCouponsActivity activity, int position) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The navigation icon is an ImageButton child of the toolbar; the loop clicks every such
        // child rather than looking the icon up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        animate(activity);
        // The drawer must be open and laid out here, because findViewHolderForAdapterPosition
        // returns null for a position that has no bound view, and the click below would then
        // throw.
        assertTrue(activity.drawer.isDrawerOpen());
        RecyclerView items = (RecyclerView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Positions as the tests use them: 1 shops, 2 my coupons, 3 about, 4 tutorial, 5 settings
        // and 6 log in or log out.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        // the drawer closes, then the section opens
        animate(activity);
        assertFalse(activity.drawer.isDrawerOpen());
    }

    /** Back as the system hands it on: to the focused view first, then to the activity. */
    private static void pressBack(Activity activity) {
        View focused = activity.getCurrentFocus();
        // The non-short-circuit & sends the up event even when the view ignored the down event.
        // onBackPressed is skipped only when both events report handled; a null focus always goes
        // to the activity.
        if (focused == null || !(focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                & focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))) {
            activity.onBackPressed();
        }
        settle();
    }

    /**
     * One section check covers three things: the action bar title, the type of currentFragment and
     * whether the fragment in all_place is visible.
     */
    private static void assertShows(MainCouponsActivity activity, String title, Class<? extends Fragment> section) {
        assertEquals(title, activity.getSupportActionBar().getTitle());
        // The message is the actual fragment's text, or "null", so a wrong section shows which one
        // was there.
        assertTrue(activity.currentFragment + "", section.isInstance(activity.currentFragment));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.all_place).isVisible());
    }

    /**
     * Non-matching intents are dropped as the loop walks the queue. A null screen matches an
     * intent with no component, such as an implicit store link. The result is null once the queue
     * is empty.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen == null ? intent.getComponent() == null
                    : intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void signIn() {
        // Registering through the event bus signs the account in; the loop in waitFor ends once
        // the account manager reports it. The drawer test later checks for this email in the
        // header.
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent("ola@example.com", "tajne1",
                AuthRequestedEvent.AuthRequestType.REGISTER, AccountLoggedInEvent.LoginSource.RAW));
        waitFor(() -> App.getAccountManager().isLoggedIn());
    }

    private static void loadConfig() {
        // A one-element array lets the anonymous listener hand the config out, because a captured
        // local must stay effectively final.
        final Config[] loaded = new Config[1];
        App.getConfigLoader().loadConfig(new ConfigLoader.ConfigListener() {
            public void onConfigStart() { }
            public void onConfigLoaded(Config config) { loaded[0] = config; }
            public void onConfigError() { }
        });
        waitFor(() -> loaded[0] != null);
    }

    @Test
    public void drawerAndBottomBarOpenEverySectionUnderItsTitle() {
        MainCouponsActivity activity = open();
        View bottomBar = activity.findViewById(R.id.bottom_layout);
        // a guest starts on the shops tab
        assertShows(activity, "Coupons", WrapperShopsFragment.class);

        // My coupons hides the bottom bar; going back to Coupons at position 1 brings it back, as
        // checked below.
        tapDrawerItem(activity, 2);
        assertShows(activity, "My coupons", MyWrapperFragment.class);
        assertEquals(View.GONE, bottomBar.getVisibility());
        tapDrawerItem(activity, 3);
        assertShows(activity, "About the app", MoreInfoFragment.class);
        tapDrawerItem(activity, 5);
        assertShows(activity, "Settings", SettingsFragment.class);
        tapDrawerItem(activity, 1);
        assertShows(activity, "Coupons", WrapperShopsFragment.class);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        activity.findViewById(R.id.bottom_home).performClick();
        settle();
        assertShows(activity, "Home", HomeFragment.class);
        activity.findViewById(R.id.bottom_newspapers).performClick();
        settle();
        assertShows(activity, "Newspapers", NewspapersFragment.class);
        activity.findViewById(R.id.bottom_products).performClick();
        settle();
        assertShows(activity, "Inspirations", ProductsFragment.class);
        // Notifications opens from the notifications_clipboard view, not from the bottom bar.
        activity.findViewById(R.id.notifications_clipboard).performClick();
        settle();
        assertShows(activity, "Notifications", NotificationsFragment.class);

        // Position 4 starts MainActivity with runTutorial set rather than switching the section.
        tapDrawerItem(activity, 4);
        Intent tutorial = started(activity, MainActivity.class);
        assertTrue(tutorial.getBooleanExtra("runTutorial", false));

        // a guest's last item logs in
        tapDrawerItem(activity, 6);
        assertNotNull(started(activity, LoginRegisterActivity.class));
        // Asking to log in starts the login screen and finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenGoesToTheDefaultTabThenExitsOnTheSecondPress() {
        MainCouponsActivity activity = open();
        // The drawer is opened through its layout here, not the toolbar, so that the first Back
        // has only the drawer to close.
        activity.drawer.getDrawerLayout().openDrawer(Gravity.START);
        animate(activity);
        pressBack(activity);
        animate(activity);
        assertFalse(activity.drawer.isDrawerOpen());
        assertShows(activity, "Coupons", WrapperShopsFragment.class);
        // Closing the drawer uses up this Back press: no exit toast yet, and the shops tab is
        // still shown.
        assertNull(ShadowToast.getLatestToast());

        tapDrawerItem(activity, 2);
        // Back from a section other than the default tab returns to shops instead of starting the
        // exit.
        pressBack(activity);
        assertShows(activity, "Coupons", WrapperShopsFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        // the about screen takes Back itself and asks for the shops
        tapDrawerItem(activity, 3);
        pressBack(activity);
        assertShows(activity, "Coupons", WrapperShopsFragment.class);

        // On the default tab the first Back only shows the toast and leaves the activity running;
        // the second press finishes it.
        pressBack(activity);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedInUserLeavesFromHomeOnTheSecondBack() {
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent("back@example.com", "tajne1",
                AuthRequestedEvent.AuthRequestType.REGISTER, AccountLoggedInEvent.LoginSource.RAW));
        waitFor(() -> App.getAccountManager().isLoggedIn());
        MainCouponsActivity activity = open();
        // A signed-in user already starts on home, so the first Back shows the exit toast without
        // changing the section.
        pressBack(activity);
        assertShows(activity, "Home", HomeFragment.class);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInDrawerShowsTheAccountOpensSettingsFromItAndLogsOut() {
        signIn();
        MainCouponsActivity activity = open();
        // a signed-in user starts on home
        assertShows(activity, "Home", HomeFragment.class);
        assertEquals("ola@example.com", ((TextView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email)).getText().toString());

        // Tapping the current profile in the account header opens Settings and hides the bottom
        // bar.
        activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current).performClick();
        animate(activity);
        assertShows(activity, "Settings", SettingsFragment.class);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        RecyclerView items = (RecyclerView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Settings at position 5 is marked selected, and for a signed-in user the last item reads
        // Log out.
        assertTrue(items.findViewHolderForAdapterPosition(5).itemView.isSelected());
        assertEquals("Log out", ((TextView) items.findViewHolderForAdapterPosition(6).itemView.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name)).getText().toString());

        tapDrawerItem(activity, 6);
        // Logging out clears the account, opens the login screen and finishes this activity.
        assertFalse(App.getAccountManager().isLoggedIn());
        assertNotNull(started(activity, LoginRegisterActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTextAndOpensTheTerms() {
        MainCouponsActivity activity = open();
        tapDrawerItem(activity, 3);
        assertShows(activity, "About the app", MoreInfoFragment.class);
        assertEquals("4.3.4", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(activity.getString(R.string.about_us), ((TextView) activity.findViewById(R.id.more_text)).getText().toString());
        assertEquals("TERMS OF SERVICE", ((TextView) activity.findViewById(R.id.tos_text)).getText().toString());

        // The download button opens the terms page as an ACTION_VIEW intent with the site's
        // address.
        activity.findViewById(R.id.download_button).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.coupon-site.example/pl/strony/terms-app", terms.getDataString());

        // with no browser to open it the screen says so
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dedicatedScreenFromAPushShowsTheConfiguredPageAndLeadsToTheMainScreen() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushResolverActivity.class)
                .putExtra("EXTRA_PUSH_DATA_STRING", "{\"action\":\"DedicatedScreen\"}");
        PushResolverActivity resolver = Robolectric.buildActivity(PushResolverActivity.class, push).setup().get();
        Intent dedicated = started(resolver, DedicatedScreenActivity.class);
        assertNotNull(dedicated);

        DedicatedScreenActivity screen = Robolectric.buildActivity(DedicatedScreenActivity.class, dedicated).setup().get();
        Button button = (Button) screen.findViewById(R.id.action_button);
        // The button text comes from the loaded config, so waiting for it means the config has
        // arrived before the WebView address is read.
        waitFor(() -> "Dalej".contentEquals(button.getText()));
        assertEquals("https://www.coupons.example/app/witaj",
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        // The button leads to the main screen and finishes the dedicated one.
        button.performClick();
        assertNotNull(started(screen, MainCouponsActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dedicatedScreenWithoutAConfigSaysServerError() {
        // Port 1 on loopback refuses connections. Clearing the connection caches makes the app use
        // this new address.
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        DedicatedScreenActivity screen = Robolectric.buildActivity(DedicatedScreenActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // With no config loaded the page is never loaded and the progress view stays up.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void ratingPromptComesWhenDueAndAGoodRatingIsSentAndOpensTheStore() {
        loadConfig();
        // A first launch four days back makes the prompt due as soon as the screen opens.
        Hawk.put("app_rater_date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        MainCouponsActivity activity = open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(5);
        prompt.findViewById(R.id.confirm_rate).performClick();
        // With no comment typed, the opinion is sent with the fixed text "Brak tekstu opinii" and
        // the rating, percent-encoded in the query.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/users/save_opinion?text=Brak%20tekstu%20opinii&rating=5")));
        assertFalse(prompt.isShowing());
        // The store link has no component, so started() is called with null to find it.
        assertEquals("market://details?id=com.norsalio", started(activity, null).getDataString());
        assertTrue(Hawk.get("app_rater_dontshowagain", false));
    }

    @Test
    public void lowRatingAsksForACommentAndSendsTheRatingWithIt() {
        loadConfig();
        // Pushes are set off beforehand so that the last check can see the opinion's reply left
        // them unchanged.
        Hawk.put("user_pushes_status", false);
        Hawk.put("app_rater_date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000);
        open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(2);
        prompt.findViewById(R.id.confirm_rate).performClick();

        Dialog comment = ShadowDialog.getLatestDialog();
        assertTrue(comment.isShowing());
        ((EditText) comment.findViewById(R.id.input)).setText("Za mało kuponów");
        comment.findViewById(R.id.confirm_rate).performClick();
        // The comment is sent UTF-8 percent-encoded: "ł" becomes %C5%82 and "ó" becomes %C3%B3.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/users/save_opinion?text=Za%20ma%C5%82o%20kupon%C3%B3w&rating=2")));
        assertEquals("Opinia została wysłana. Dziękujemy", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isShowing());
        assertTrue(Hawk.get("app_rater_dontshowagain", false));
        // the reply to the opinion leaves the push setting as it was
        settle();
        assertFalse(Hawk.get("user_pushes_status", true));
    }

    @Test
    public void ratingPromptWaitsForItsDaysAndLaterStartsThemAgainUntilTheFifthTime() {
        loadConfig();
        MainCouponsActivity activity = open();
        // the first launch starts the count of days: no prompt yet
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1L, (long) Hawk.get("app_rater_launch_count", 0L));

        for (int time = 1; time <= 5; time++) {
            // Three days back is enough to make the prompt due again on each pass.
            Hawk.put("app_rater_date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
            AppRater.showIfNeeded(activity);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.findViewById(R.id.deny_rate).performClick();
            assertFalse(prompt.isShowing());
            // Each refusal resets the first-launch date to 0, which starts the wait over; only the
            // fifth refusal sets dontshowagain.
            assertEquals(0L, (long) Hawk.get("app_rater_date_firstlaunch", -1L));
            assertEquals(time == 5, Hawk.get("app_rater_dontshowagain", false));
        }
        // Clearing the dialog record means a null below can only mean that no new prompt was
        // shown.
        ShadowDialog.reset();
        Hawk.put("app_rater_date_firstlaunch", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        AppRater.showIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
        // Refusing never sends an opinion to the server.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("/users/save_opinion")));
    }
}
