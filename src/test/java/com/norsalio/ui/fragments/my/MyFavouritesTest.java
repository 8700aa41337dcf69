/*
 * Robolectric tests of the favourites tabs in the "My coupons" section, run against the test
 * server. signIn registers a fresh user on the server over plain HTTP, adds favourites through
 * server paths carrying that user's uid, and sets the app's user directly without an app-side
 * login. openMy loads the config, starts MainCouponsActivity and opens the section through the
 * drawer. Tests then check the app's lists against the server's own get_favourites responses. idle
 * advances the main looper so drawer, popup and tab changes take effect between steps.
 */
package com.norsalio.ui.fragments.my;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.R.id;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.data.ConfigLoader;
import com.norsalio.events.CouponFavouriteClickedEvent;
import com.norsalio.events.ProductFavouriteClickedEvent;
import com.norsalio.models.Config;
import com.norsalio.models.User;
import com.norsalio.models.products.Product;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.Shop;
import com.norsalio.ui.adapters.ClipboardAdapter;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavouritesTest extends ServerTestCase {

    /**
     * Numbers the registration emails so successive signIn calls do not reuse an address: fan1,
     * fan2, and so on.
     */
    private static int users;

    /**
     * Fetches a server path, parses the body as JSON and prints it back compactly. Tests use
     * contains on the result, so a check such as "\"coupons\":[]" depends on that compact form
     * having no spaces.
     */
    private static String get(String path) throws Exception {
        return JsonParser.parseReader(new InputStreamReader(new URL(server.url() + path).openStream()))
                .toString();
    }

    /** Registers a user on the server with these favourites and signs them in on the app. */
    private static String signIn(String favourites) throws Exception {
        // Registers through the server's users/register path and takes the new user's id from the
        // response's data object.
        String uid = JsonParser.parseString(get("/users/register?nick=fan&password=secret&email=fan"
                + (++users) + "@example.com")).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        // Favourites are space-separated paths, each already holding a query, so "&uid=" is
        // appended. signIn("") splits into one empty string, which the isEmpty check skips, so no
        // favourite is added.
        for (String path : favourites.split(" ")) {
            if (!path.isEmpty()) {
                get(path + "&uid=" + uid);
            }
        }
        // Setting the user directly makes the app behave as signed in without sending a login
        // request.
        App.getAccountManager().setUser(new User(uid, "fan"));
        return uid;
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 400 ms, such as delayed or animated work,
        // then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    /** Starts the main screen with the config loaded as at the app's start, and picks "My coupons" in the drawer. */
    private static MainCouponsActivity openMy() {
        // The listener callbacks are left empty; openMy goes on only once the loaded config has
        // been stored in Hawk under "CONFIG_FROM_API".
        App.getConfigLoader().loadConfig(new ConfigLoader.ConfigListener() {
            public void onConfigStart() {
            }

            public void onConfigLoaded(Config config) {
            }

            public void onConfigError() {
            }
        });
        waitFor(() -> Hawk.get("CONFIG_FROM_API", null) != null);
        MainCouponsActivity a = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        a.drawer.getDrawerLayout().openDrawer(android.view.Gravity.START);
        idle();
        // laidOut forces a layout pass so the drawer row at position 2 has a view holder that can
        // be clicked.
        laidOut((RecyclerView) a.findViewById(id.material_drawer_recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("fragment_tag_2") instanceof MyWrapperFragment);
        return a;
    }

    /**
     * Measures and lays the view out at an exact 800 by 4000 size so a RecyclerView creates
     * holders for its rows. The same view is returned so calls can be chained.
     */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 4000);
        return view;
    }

    private static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an entry of the coupon row's menu, as a tap on the shown menu does. */
    private static void pickMenu(View couponRow, int position) {
        // The tap shows a popup menu window. Its content is either the ListView itself or a
        // container whose first child is the list. The tests pass 1 for the entry that removes the
        // coupon.
        couponRow.findViewById(R.id.menu_lay).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** What a pull on the list does once the spinner is let go. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the layout's private refresh listener by reflection and calls onRefresh directly,
        // which skips the drag gesture and the spinner.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void favouriteCouponsListOpenAndRemove() throws Exception {
        final String uid = signIn("/coupons/add_favourite?cid=1001 /coupons/add_favourite?cid=1004");
        MainCouponsActivity a = openMy();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.coupons_favourites_recyclerview);
        // Two favourites were added on the server, so two rows are expected once loading ends.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.coupons_progress_bar).getVisibility());
        assertEquals("-20% na sukienki", ((TextView) row(grid, 0).findViewById(R.id.title_text)).getText().toString());

        // open the first coupon
        row(grid, 0).performClick();
        idle();
        Fragment popup = a.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(popup instanceof CouponPopupFragment);
        assertEquals("1001", popup.getArguments().getString("CouponID"));
        // about the coupon's own shop, not the last one browsed
        assertEquals("Moda Nova", App.getShopsManager().getCurrentShop().getName());
        ((CouponPopupFragment) popup).dismiss();
        idle();

        // remove the second: the server and the list agree
        pickMenu(row(grid, 1), 1);
        // Removal reaches the server asynchronously, so the test waits for the controller's list
        // to shrink before asking the server.
        waitFor(() -> App.getFavouritesController().getFavouriteCoupons().size() == 1);
        assertTrue(get("/coupons/get_favourites?uid=" + uid).contains("1001") && !get("/coupons/get_favourites?uid=" + uid).contains("1004"));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.coupons_empty_clipboard).getVisibility());

        // removing the last one leaves the empty view
        pickMenu(row(grid, 0), 1);
        // The empty view shows as soon as the last row is removed, before the server has confirmed
        // the removal.
        assertEquals(View.VISIBLE, a.findViewById(R.id.coupons_empty_clipboard).getVisibility());
        waitFor(() -> App.getFavouritesController().getFavouriteCoupons().isEmpty());
        assertTrue(get("/coupons/get_favourites?uid=" + uid).contains("\"coupons\":[]"));
    }

    @Test
    public void aRecycledCouponRowDropsTheShopLogoPadding() throws Exception {
        signIn("/coupons/add_favourite?cid=1001 /coupons/add_favourite?cid=1004");
        MainCouponsActivity a = openMy();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.coupons_favourites_recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        ClipboardAdapter adapter = (ClipboardAdapter) grid.getAdapter();
        ClipboardAdapter.ViewHolder holder = (ClipboardAdapter.ViewHolder) grid.getChildViewHolder(row(grid, 0));
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.main_coupon_image);
        // the first coupon's picture does not load: the row falls back to the padded shop logo
        adapter.getCoupon(0).getImage().setSmall(server.url() + "/no/such/image.jpg");
        adapter.bindViewHolder(holder, 0);
        waitFor(() -> image.getPaddingTop() > 0);

        adapter.bindViewHolder(holder, 1);
        // Rebinding the same holder to the second coupon must reset the top padding to 0.
        assertEquals(0, image.getPaddingTop());
    }

    @Test
    public void favouriteProductsListOpenAndRemove() throws Exception {
        final String uid = signIn("/products/add_favourite?pid=7006 /products/add_favourite?pid=7011");
        MainCouponsActivity a = openMy();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        // The tab bar is shown, and tab 1 holds the products list.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tabs.getTabAt(1).select();
        idle();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_favourites_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Buty biegowe Air", ((TextView) row(list, 0).findViewById(R.id.product_desc)).getText().toString());

        // open the first product: its shop page
        row(list, 0).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A product opens an ACTION_VIEW intent on its shop page.
        assertEquals("https://www.coupons.example/produkt/7006", opened.getDataString());

        // remove it with its star
        row(list, 0).findViewById(R.id.product_favourite_image).performClick();
        // The row leaves the list at once, while the server update is awaited separately.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> App.getFavouritesController().getFavouriteProducts().size() == 1);
        assertTrue(!get("/products/get_favourites?uid=" + uid).contains("7006") && get("/products/get_favourites?uid=" + uid).contains("7011"));

        // Idles so row 0 now holds the remaining product before its star is tapped.
        idle();
        row(list, 0).findViewById(R.id.product_favourite_image).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.products_empty_clipboard).getVisibility());
        waitFor(() -> App.getFavouritesController().getFavouriteProducts().isEmpty());
    }

    @Test
    public void aGuestsFavouritesStayOnTheDeviceAndShow() {
        Gson gson = new Gson();
        // No user is signed in. The favourites are posted as events with Gson-built coupon, shop
        // and product, and the true flag adds them.
        App.getEventBus().post(new CouponFavouriteClickedEvent(
                gson.fromJson("{\"id\":1001,\"title\":\"-20% na sukienki\",\"date_end\":\"2031-06-30 23:59:59\"}", Coupon.class),
                gson.fromJson("{\"id\":101,\"name\":\"Moda Nova\"}", Shop.class), true));
        App.getEventBus().post(new ProductFavouriteClickedEvent(gson.fromJson("{\"product_id\":7006,\"product_name\":\"Buty biegowe Air\","
                + "\"producer\":\"Runfit\",\"price\":399.0,\"offer_price\":299.0}", Product.class), true));

        MainCouponsActivity a = openMy();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.coupons_favourites_recyclerview);
        waitFor(() -> a.findViewById(R.id.coupons_progress_bar).getVisibility() == View.GONE);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("-20% na sukienki", ((TextView) row(grid, 0).findViewById(R.id.title_text)).getText().toString());

        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_favourites_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Buty biegowe Air", ((TextView) row(list, 0).findViewById(R.id.product_desc)).getText().toString());

        // it names no shop page: a tap opens nothing
        while (shadowOf(a).getNextStartedActivity() != null) ;
        row(list, 0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noFavouritesShowsEmptyViewAndAFailedLoadTheErrorWithRetry() throws Exception {
        // The user has no favourites, so the coupons tab should end on its empty view.
        signIn("");
        MainCouponsActivity a = openMy();
        final View empty = a.findViewById(R.id.coupons_empty_clipboard);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.coupons_progress_bar).getVisibility());

        // the server can't be reached: the error view, and its button tries again
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        // The coupons list is the first child fragment of the wrapper added under
        // "fragment_tag_2".
        MyCouponsFragment coupons = (MyCouponsFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_tag_2")
                .getChildFragmentManager().getFragments().get(0);
        final View error = coupons.getView().findViewById(R.id.error_layout);
        // The pull reloads from the unreachable server, which must bring up the error layout.
        pullToRefresh(coupons.swipeRefreshLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        System.setProperty("norsalio.server", server.url());
        App.getInstance().clearConnectionCaches();
        coupons.getView().findViewById(R.id.refresh_button).performClick();
        waitFor(() -> error.getVisibility() == View.GONE && coupons.couponsProgressBar.getVisibility() == View.GONE);
        // After the retry succeeds, the user still has no coupons, so the empty view shows again.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
