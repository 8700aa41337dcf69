/*
 * Robolectric tests of the app's start flow against the stub server. They cover where MainActivity
 * sends returning or signed-in users, the retry panel with no network or an unreachable server,
 * and how the market choice affects login, caches and config requests. They also cover the
 * tutorial replay, including disabled slides, and picking first favourite shops. Server failure is
 * simulated by stopping the shared stub server and restarting it on the same port, so the address
 * the app already holds stays valid. Several checks look only at requests made after a recorded
 * index into the server's request log.
 */
package com.norsalio.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.Config;
import com.norsalio.models.HowTo;
import com.norsalio.models.Market;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends ServerTestCase {

    /**
     * `setup` takes the activity through create, start and resume, so tests can inspect its first
     * screen directly.
     */
    private static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Takes the next started activity, so calling it twice gives different results. The name is
     * relative to the app package, e.g. ".ui.activities.LoginRegisterActivity", or null when
     * nothing was started.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Lets the screen lay itself out again, as the next frame does. */
    private static void frame() {
        // 50 ms of main-looper time lets posted layout and pager work run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Registers the user through the event bus, as the login screen would, and waits until the
     * account manager reports a login.
     */
    private static void signIn(String email) {
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent(email, "secret",
                AuthRequestedEvent.AuthRequestType.REGISTER, AccountLoggedInEvent.LoginSource.RAW));
        waitFor(() -> App.getAccountManager().isLoggedIn());
    }

    /** Whether the config was asked for, in the given language, since the server's request number from. */
    private static boolean configRequested(int from, String lang) {
        // Only requests at index `from` or later are searched. With lang "" the `contains` always
        // matches, so any config request counts, which the no-connection test relies on.
        for (String request : server.requests().subList(from, server.requests().size())) {
            if (request.startsWith("/config/get?") && request.contains("lang=" + lang)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void returningUserGoesStraightOnToLoginOrTheMainScreen() {
        // A returning start, with a cache entry present so the test can see it cleared.
        Hawk.put("firstTimeLaunch", false);
        Hawk.put("shopsList", "cached");

        ActivityController<MainActivity> main = launch(null);
        waitFor(() -> main.get().isFinishing());
        assertEquals(".ui.activities.LoginRegisterActivity", next(main.get()));
        // the light cache clear of a returning start
        assertNull(Hawk.get("shopsList", null));

        signIn("back@example.pl");
        // Recorded before the second launch, so the pushes-status check below sees only requests
        // that launch caused.
        int from = server.requests().size();
        ActivityController<MainActivity> again = launch(null);
        waitFor(() -> again.get().isFinishing());
        assertEquals(".ui.activities.MainCouponsActivity", next(again.get()));
        waitFor(() -> server.requests().subList(from, server.requests().size()).toString().contains("/users/pushes_status?"));
    }

    @Test
    public void withNoConnectionTheRetryPanelShowsAndRetryWorksOnceItIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored once the test has shown the offline state.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int from = server.requests().size();

        ActivityController<MainActivity> main = launch(null);
        View panel = main.get().findViewById(R.id.refresh_lay);
        TextView text = main.get().findViewById(R.id.refresh_text);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("No internet connection.", text.getText().toString());
        // Any config request at all would fail this, since the empty language matches every one.
        assertFalse(configRequested(from, ""));

        // connected, but the server does not answer: the panel tells of a server error
        shadowOf(cm).setActiveNetworkInfo(online);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop();
        main.get().findViewById(R.id.refresh_settings_button).performClick();
        waitFor(() -> "Could not load data from the server.".equals(text.getText().toString()));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The restart replaces the shared `server` field, so the helpers and the inherited
        // teardown see the new instance.
        server = StubServer.start(port);
        main.get().findViewById(R.id.refresh_settings_button).performClick();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // INVISIBLE rather than GONE: the panel is hidden but still takes its space.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(".ui.activities.MarketSelectActivity", next(main.get()));
    }

    @Test
    public void aChangedMarketClearsTheCachesLogsOutAndTheApiSpeaksToIt() {
        signIn("market@example.pl");
        Hawk.put("shopsList", "cached");
        ActivityController<MainActivity> main = launch(null);
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The start screen is paused, as it would be behind the next screen; its resume below must
        // ask for config again.
        main.pause();
        // Recorded after the start screen's own requests, so the config check at the end finds
        // only the one made after the market change.
        int from = server.requests().size();
        ActivityController<MarketSelectActivity> select = Robolectric.buildActivity(MarketSelectActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();

        ListView list = select.get().findViewById(R.id.market_listView);
        assertEquals(3, list.getCount());
        assertEquals("Česká republika", ((Market) list.getItemAtPosition(1)).getName());
        assertTrue(((Market) list.getItemAtPosition(0)).isEnabled());
        // The second of three markets is picked; the asserts after it expect its ISO code "CZ" to
        // be stored and a logout with the cache cleared.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertTrue(select.get().isFinishing());
        assertEquals("CZ", Hawk.<Market>get("market", null).getIso2Name());
        assertFalse(App.getAccountManager().isLoggedIn());
        assertNull(Hawk.get("shopsList", null));

        // back on the start screen the config is asked for again, of the new market
        main.resume();
        waitFor(() -> configRequested(from, "cz"));
    }

    @Test
    public void pickingTheCurrentMarketKeepsTheUserAndTheCaches() {
        signIn("same@example.pl");
        Hawk.put("shopsList", "cached");
        ActivityController<MainActivity> main = launch(null);
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        ActivityController<MarketSelectActivity> select = Robolectric.buildActivity(MarketSelectActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();

        ListView list = select.get().findViewById(R.id.market_listView);
        // Position 0 is the market already in use, "PL", so the login and the cached entry stay.
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertTrue(select.get().isFinishing());
        assertEquals("PL", Hawk.<Market>get("market", null).getIso2Name());
        assertTrue(App.getAccountManager().isLoggedIn());
        assertEquals("cached", Hawk.get("shopsList", null));
    }

    @Test
    public void theTutorialReplayShowsTheSlidesAndCloses() {
        signIn("replay@example.pl");
        Hawk.put("firstTimeLaunch", false);

        // The replay extra asks MainActivity for the tutorial even though this is not a first
        // launch and the user is signed in.
        ActivityController<MainActivity> main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("runTutorial", true));
        waitFor(() -> main.get().viewPager.getAdapter() != null);
        assertEquals(View.GONE, main.get().loadingLayout.getVisibility());
        assertEquals(3, main.get().viewPager.getAdapter().getCount());
        assertEquals("Kupony w jednym miejscu", main.get().mTutorialTitle.getText().toString());
        assertEquals("Pomiń", main.get().mSkipButton.getText().toString());

        main.get().mNextButton.performClick();
        assertEquals("Gazetki promocyjne", main.get().mTutorialTitle.getText().toString());
        // Lets the pager finish the page change before the skip button is tapped.
        frame();

        main.get().mSkipButton.performClick();
        assertTrue(main.get().isFinishing());
        // Skipping closes the replay without starting another screen.
        assertNull(next(main.get()));
    }

    @Test
    public void aDisabledHowToScreenIsLeftOutAndTheOthersKeepTheirLabels() {
        Hawk.put("firstTimeLaunch", false);
        Intent replay = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("runTutorial", true);
        // The first launch loads the config from the server and stores it, so the next line can
        // take it and change it.
        ActivityController<MainActivity> first = launch(replay);
        waitFor(() -> first.get().viewPager.getAdapter() != null);
        Config config = Hawk.get("CONFIG_FROM_API", null);
        // A disabled entry is inserted second; the rest move up, and the second launch must still
        // show three slides in their own order.
        config.getHowtoScreen().add(1, new Gson().fromJson("{\"title\":\"Off\",\"enabled\":false}", HowTo.class));
        App.getConfigLoader().setConfig(config);

        MainActivity main = launch(replay).get();
        waitFor(() -> main.viewPager.getAdapter() != null);
        assertEquals(3, main.viewPager.getAdapter().getCount());
        assertEquals("Kupony w jednym miejscu", main.mTutorialTitle.getText().toString());
        main.mNextButton.performClick();
        frame();
        // Two taps from the first slide reach the last shown slide, which must be the original
        // third one with the go button visible.
        main.mNextButton.performClick();
        frame();
        assertEquals("Ulubione", main.mTutorialTitle.getText().toString());
        assertEquals(View.VISIBLE, main.mGoButton.getVisibility());
    }

    @Test
    public void firstFavouriteShopsAreStoredLocallyAndSentToTheServer() {
        signIn("shops@example.pl");
        ActivityController<HomeFavouriteSelectActivity> c = Robolectric.buildActivity(HomeFavouriteSelectActivity.class).setup();
        HomeFavouriteSelectActivity screen = c.get();
        // Four categories loaded; `frame` then lets the list lay out before it is measured by
        // hand.
        waitFor(() -> screen.categories.size() == 4);
        frame();
        // on a tall screen the padding rows above and below the categories show at once
        screen.mFavouriteCategoryListView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.mFavouriteCategoryListView.layout(0, 0, 800, 2000);
        assertEquals(6, screen.mFavouriteCategoryListView.getChildCount());
        assertNotSame(screen.mFavouriteCategoryListView.getChildAt(0), screen.mFavouriteCategoryListView.getChildAt(5));
        // no category picked yet: no shops, no way on
        assertEquals(View.GONE, screen.naviLay.getVisibility());

        ListView categories = screen.mFavouriteCategoryListView;
        assertEquals("Elektronika", ((TextView) categories.getChildAt(2).findViewById(R.id.category_name)).getText().toString());
        // Child 2 is a category row, after the padding row at 0 and the first category at 1.
        // Picking it shows the navigation bar.
        categories.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, screen.naviLay.getVisibility());
        screen.mNextButton.performClick();
        frame();
        assertEquals("Pick your favourite shops", screen.getSupportActionBar().getTitle().toString());
        assertEquals(3, screen.mFavouriteShopGridView.getAdapter().getItemCount());
        // a shop must be picked before going on
        assertFalse(screen.mNextButton.isEnabled());

        RecyclerView grid = screen.mFavouriteShopGridView;
        // Picking the second shop in the grid enables the next button. The save below must send
        // that shop's id, which the local store also holds as "202".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen.mNextButton.isEnabled());
        screen.mNextButton.performClick();
        frame();
        assertEquals("3/3", screen.slideNumber.getText().toString());

        screen.findViewById(R.id.save_button).performClick();
        waitFor(screen::isFinishing);
        // The parameter is URL-encoded in the request log, so it is matched in that encoded form.
        assertTrue(server.requests().toString().contains("liked_shops_id=%5B%22202%22%5D"));
        assertEquals(Arrays.asList("202"), App.getFavouriteShopsStore().getFavouriteShops());
        assertEquals(1, App.getAccountManager().getUser().getFavourites_shops_count());
        assertEquals("Favourite shops saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteShopsShowTheErrorWhenTheServerFailsAndRefreshLoadsThem() {
        int port = server.port();
        // Stopped before the screen is built, so its first category load fails and shows the error
        // layout.
        server.stop();
        ActivityController<HomeFavouriteSelectActivity> c = Robolectric.buildActivity(HomeFavouriteSelectActivity.class).setup();
        HomeFavouriteSelectActivity screen = c.get();
        waitFor(() -> screen.errorLay.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.progressLay.getVisibility());

        server = StubServer.start(port);
        screen.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> screen.categories.size() == 4);
        assertEquals(View.GONE, screen.errorLay.getVisibility());
    }
}
