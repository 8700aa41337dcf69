/*
 * Robolectric tests of the shops section of MainCouponsActivity against the ServerTestCase server:
 * the category tabs and the shop grid of each tab, opening a category from a push, a failed
 * category load, and the favourite heart on a shop row with its server round trip. Before each
 * test, located stores a chosen location in Hawk. The static helpers build on each other:
 * shopsScreen opens the screen and waits until the all-shops page holds 12 entries, page finds a
 * category's SlideShopsFragment inside the wrapper fragment, row scrolls the grid until a row is
 * bound, and names reads the shop names of a page.
 */
package com.norsalio.ui.fragments.shops;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthRequestedEvent;
import com.norsalio.models.User;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends ServerTestCase {

    @Before
    public void located() {
        // the user has already chosen a location
        Hawk.put("location_select_visited", true);
        // Both keys are written in @Before, so they are in Hawk before any test builds its
        // activity.
        Hawk.put("stored_location", new LatLng(52.2297, 21.0122));
    }

    @Test
    public void categoriesShowAsTabsAndEachTabListsItsShops() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist before findViewById is called.
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // The tabs come from the category load, so the test polls instead of asserting at once;
        // tab 0 is the all-shops tab and tabs 1 to 4 carry category names.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals(activity.getString(R.string.category_all), tabs.getTabAt(0).getText());
        assertEquals("Moda", tabs.getTabAt(1).getText());
        assertEquals("Zdrowie i uroda", tabs.getTabAt(4).getText());

        // all offline shops, after the "TOP 50" entry
        waitFor(() -> names(page(activity, 0)).size() == 12);
        // Page 0 has 12 entries: TOP 50 at position 0, then the shops with Moda Nova first, which
        // is why the heart tests use row 1 and shop id 101.
        assertEquals("TOP 50", names(page(activity, 0)).get(0));
        assertEquals("Moda Nova", names(page(activity, 0)).get(1));

        // The test passes the tab index as the categoryID argument that page matches on.
        tabs.getTabAt(2).select();
        waitFor(() -> names(page(activity, 2)).size() == 2);
        // List.toString gives the bracketed, comma-separated form, so this checks both the names
        // and their order.
        assertEquals("[ElektroMax, FotoZone]", names(page(activity, 2)).toString());
    }

    @Test
    public void shopsDownloadedAtLoginBeforeTheCategoriesFillTheCategoryTabs() {
        signIn("tabs@example.com");
        // The screen is built only once shopsList is in Hawk, so tab 2's two shops must come from
        // the list stored at login.
        waitFor(() -> Hawk.get("shopsList", null) != null);
        MainCouponsActivity activity = shopsScreen();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor(() -> names(page(activity, 2)).size() == 2);
    }

    @Test
    public void aLinkedCategoryOpensItsTabAndANonNumericOneTheLastSeenTab() {
        MainCouponsActivity activity = shopsScreen();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();

        // A non-numeric category keeps the tab last selected, here 3, as current.
        activity.onShopListFromPush("garden");
        settle();
        WrapperShopsFragment shops = (WrapperShopsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.all_place);
        assertEquals(3, shops.viewPager.getCurrentItem());
        // the categories known already show at once, with no spinner left over them
        assertEquals(View.GONE, shops.mProgressBar.getVisibility());

        // A numeric category id, 2, selects the tab at position 2.
        activity.onShopListFromPush("2");
        settle();
        // Fetched again rather than reusing the earlier reference, so the check reads whatever
        // fragment all_place holds after this push.
        shops = (WrapperShopsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.all_place);
        assertEquals(2, shops.viewPager.getCurrentItem());
    }

    @Test
    public void aFailedCategoryLoadSaysSoAndLeavesNoSpinner() {
        // the server can't be reached
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        // fragment_tag_1 is the tag the wrapper of shop pages is found under, here and in page.
        WrapperShopsFragment shops = (WrapperShopsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_1");
        // Waiting on the spinner, not on the toast, ties the checks to the end of the failed load.
        waitFor(() -> shops.mProgressBar.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // After a failed load there are no tabs at all, not even the all-shops tab.
        assertEquals(0, shops.tabLayout.getTabCount());
    }

    @Test
    public void heartAddsTheShopToFavouritesAndTakesItOut() {
        // The user is signed in first; the heart belongs to row 1, Moda Nova, whose shop id is
        // 101.
        signIn("heart@example.com");
        MainCouponsActivity activity = shopsScreen();
        View heart = row(page(activity, 0), 1).findViewById(R.id.spark_button);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertFalse(heart.isActivated());

        heart.performClick();
        // The test waits on the favourites set, so the heart is checked only after the server's
        // answer.
        waitFor(() -> App.getFavouritesController().getFavouriteShops().contains("101"));
        assertTrue(heart.isActivated());
        // last returns the latest request to that path, so this checks that the add request named
        // shop 101.
        assertTrue(last("/users/add_shop").contains("sid=101"));
        assertEquals(activity.getString(R.string.mobileshops_okey), ShadowToast.getTextOfLatestToast());
        // The user's favourite shop count goes from 0 to 1 with this add.
        assertEquals(1, App.getAccountManager().getUser().getFavourites_shops_count());

        // A second click on the activated heart sends remove_shop instead of add_shop.
        heart.performClick();
        waitFor(() -> !App.getFavouritesController().getFavouriteShops().contains("101"));
        assertFalse(heart.isActivated());
        assertTrue(last("/users/remove_shop").contains("sid=101"));
    }

    @Test
    public void heartGoesBackWhenTheServerRefuses() {
        // a user the server does not know
        App.getAccountManager().setUser(new User("999", "stranger"));
        MainCouponsActivity activity = shopsScreen();
        View heart = row(page(activity, 0), 1).findViewById(R.id.spark_button);

        heart.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        // After the refusal the heart is back to inactive and the favourites set is unchanged.
        assertFalse(heart.isActivated());
        assertFalse(App.getFavouritesController().getFavouriteShops().contains("101"));
    }

    @Test
    public void aConfirmedHeartKeepsItsStateWhenTheRowIsBoundAgainAndAnEmptiedListClearsIt() {
        signIn("rebind@example.com");
        MainCouponsActivity activity = shopsScreen();
        SlideShopsFragment page = page(activity, 0);
        View row = row(page, 1);
        View heart = row.findViewById(R.id.spark_button);
        heart.performClick();
        waitFor(() -> App.getFavouritesController().getFavouriteShops().contains("101"));
        // Binding the same holder again must show the stored favourite state, not reset the
        // activated heart.
        rebind(page, row, 1);
        assertTrue(heart.isActivated());

        // the last favourite is taken out on another screen, then the list refreshes
        App.getFavouritesController().setShopFavourite("101", "Moda Nova", false);
        // Taking out 101 empties the favourites; refreshFavourites lets the adapter read them
        // again before the next bind.
        page.adapter.refreshFavourites();
        rebind(page, row, 1);
        assertFalse(heart.isActivated());
    }

    @Test
    public void aRefusedHeartLeavesARowNowShowingAnotherShopAlone() {
        App.getAccountManager().setUser(new User("999", "stranger"));
        // 101 starts as a favourite, so the heart is already activated before the click.
        App.getFavouritesController().saveFavouriteShops(new ArrayList<>(java.util.Arrays.asList("101")));
        MainCouponsActivity activity = shopsScreen();
        SlideShopsFragment page = page(activity, 0);
        View row = row(page, 1);
        View heart = row.findViewById(R.id.spark_button);
        assertTrue(heart.isActivated());

        heart.performClick();
        // scrolled away before the answer: the row now shows a shop that is no favourite
        rebind(page, row, 2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(heart.isActivated());
    }

    /** Binds the row again to the shop at position, as a scrolled grid recycles it. */
    static void rebind(SlideShopsFragment page, View row, int position) {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.shops_grid);
        // bindViewHolder runs the adapter's bind on the holder already attached to the grid, as
        // recycling does, without scrolling.
        page.adapter.bindViewHolder(grid.getChildViewHolder(row), position);
    }

    /** Registers a new account through the app, as the register screen does. */
    public static void signIn(String email) {
        App.getEventBus().post(new AuthLoginRegisterRequestedEvent(email, "secret12",
                AuthRequestedEvent.AuthRequestType.REGISTER, AccountLoggedInEvent.LoginSource.RAW));
        // Registration ends asynchronously, so the helper returns only once the account manager
        // reports a login.
        waitFor(() -> App.getAccountManager().isLoggedIn());
    }

    /** The main screen on its shops section (a signed-in user taps the coupons tab). */
    public static MainCouponsActivity shopsScreen() {
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        // The bottom coupons tab is clicked only for a signed-in user; otherwise the screen is
        // used as built.
        if (App.getAccountManager().isLoggedIn()) {
            activity.findViewById(R.id.bottom_coupons).performClick();
        }
        // 12 is the all-shops count checked in the first test, so callers get a filled page whose
        // rows can be bound.
        waitFor(() -> names(page(activity, 0)).size() == 12);
        return activity;
    }

    public static SlideShopsFragment page(MainCouponsActivity activity, int categoryId) {
        // Null comes back while the wrapper or the page does not exist yet; names turns that into
        // an empty list, so waitFor can poll through both.
        Fragment wrapper = activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_1");
        if (wrapper != null) {
            for (Fragment f : wrapper.getChildFragmentManager().getFragments()) {
                // A page is matched by its categoryID argument, not by its place in the child
                // fragment list.
                if (f instanceof SlideShopsFragment && f.getArguments().getInt("categoryID") == categoryId) {
                    return (SlideShopsFragment) f;
                }
            }
        }
        return null;
    }

    public static View row(SlideShopsFragment page, int position) {
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.shops_grid);
        grid.scrollToPosition(position);
        // Scrolling lets the grid lay out and bind the row; findViewHolderForAdapterPosition gives
        // null until then.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(SlideShopsFragment page) {
        List<String> names = new ArrayList<>();
        // A missing page or adapter gives an empty list instead of throwing, so size checks inside
        // waitFor can run before the load ends.
        if (page != null && page.adapter != null) {
            for (int i = 0; i < page.adapter.getItemCount(); i++) {
                names.add(page.adapter.getShop(i).getName());
            }
        }
        return names;
    }

    static String last(String path) {
        String found = "";
        for (String request : server.requests()) {
            // The "?" stops a path from matching a longer path that only begins the same way; the
            // loop keeps the last match, and no match leaves "", which fails every contains check.
            if (request.startsWith(path + "?")) {
                found = request;
            }
        }
        return found;
    }
}
