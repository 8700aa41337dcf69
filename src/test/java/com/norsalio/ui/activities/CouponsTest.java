/*
 * Robolectric tests that drive the coupon screens against the stub server that ServerTestCase
 * provides. They cover opening a shop's coupon list and pull-to-refresh, the coupon popup with its
 * code and favourite toggle for signed-in users and guests, and coupons opened from a push. They
 * also cover the coupon link in a custom tab or the in-app web view, the full-screen image, the
 * promo tile, a popup dismissed early and coupon rows being reused. The app works asynchronously,
 * so every step waits on `waitFor` until the expected state appears. The private helpers read
 * views, fragments, the clipboard, the favourites controller and the server's recorded request
 * log.
 */
package com.norsalio.ui.activities;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.shops.Coupon;
import com.norsalio.ui.adapters.CouponsListAdapter;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.norsalio.ui.fragments.shops.ShopsTest;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CouponsTest.FontMetricsPaint.class)
public class CouponsTest extends ServerTestCase {

    /** Text measures as on a device: the legacy graphics host gives every font no height. */
    @Implements(Paint.class)
    public static class FontMetricsPaint extends ShadowPaint {
        /**
         * Android gives ascent as a negative offset above the baseline; using the text size means
         * a 16 px font reports -16.
         */
        @Implementation
        protected float ascent() {
            return -getTextSize();
        }

        /**
         * A quarter of the text size below the baseline, so a 16 px font gives a descent of 4 and
         * a 20 px line with the ascent above.
         */
        @Implementation
        protected float descent() {
            return getTextSize() / 4;
        }
    }

    /**
     * Runs before each test so the screens find a location already chosen; the localisation tests
     * show the main screen otherwise starts the location choice first.
     */
    @Before
    public void located() {
        Hawk.put("location_select_visited", true);
        Hawk.put("stored_location", new LatLng(52.2297, 21.0122));
    }

    @Test
    public void tappedShopOpensItsCouponsUnderItsNameAndPullRefreshes() throws Exception {
        // The shops screen and its rows come from ShopsTest; the click goes to the fourth row
        // (index 3) of the first page.
        MainCouponsActivity main = ShopsTest.shopsScreen();
        ShopsTest.row(ShopsTest.page(main, 0), 3).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is handed to the new activity so the extras naming the shop reach it,
        // as they would on a device.
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, next).setup().get();
        waitFor(() -> titles(coupons).size() == 2);
        assertEquals("[-30 zł na buty biegowe, Karta klubowa -10%]", titles(coupons).toString());
        assertEquals("Sportland", coupons.getSupportActionBar().getTitle());
        assertEquals(View.GONE, coupons.findViewById(R.id.progress).getVisibility());
        // the shop is kept in the stored shop cache
        assertEquals(103, ((SparseArray<?>) Hawk.get("hawk_coupons_shops_container", null)).keyAt(0));

        // The count is taken before the pull, so the later check for exactly one more request
        // proves a single reload.
        int loads = count("/shop/coupons/get");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) coupons.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // by reflection to fire the same callback a pull gesture fires.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the spinner first, as a real pull does, lets the next wait prove that the
        // activity turns it off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> count("/shop/coupons/get") == loads + 1 && !swipe.isRefreshing());
        waitFor(() -> titles(coupons).size() == 2);
        // `last` gives the newest matching request, which here is the reload, so this checks that
        // the reload still asks for the same shop.
        assertTrue(last("/shop/coupons/get").contains("sid=103"));
    }

    @Test
    public void couponPopupShowsDetailsAndCodeAndFavouritesOnServerAndLocally() {
        // A signed-in user; the guest test below checks that the same tap makes no server call.
        ShopsTest.signIn("popup@example.com");
        CouponsActivity coupons = shopOpenedById("103");
        CouponPopupFragment popup = openCoupon(coupons, 0);
        View v = popup.getView();

        assertEquals("-30 zł na buty biegowe", text(v, R.id.coupon_title));
        assertEquals("Przy zakupie butów biegowych za min. 200 zł.", text(v, R.id.coupon_desc));
        assertEquals(View.VISIBLE, v.findViewById(R.id.cta_button).getVisibility());
        // the code is asked of the server
        waitFor(() -> "BIEG30".equals(text(v, R.id.code_text)));
        assertTrue(last("/coupons/get_code").contains("cid=1004"));
        assertEquals(View.GONE, v.findViewById(R.id.progress_lay).getVisibility());

        // This click toggles the favourite. The label switches between the two strings, and the
        // add or remove request names the coupon id.
        v.findViewById(R.id.clipboard_lay).performClick();
        waitFor(() -> popup.getString(R.string.menu_coupon_2_2).equals(text(v, R.id.text_favourite)));
        assertTrue(last("/coupons/add_favourite").contains("cid=1004"));
        assertEquals("[1004]", favouriteIds());
        // the local list, built again from the server's, is the same
        Hawk.delete("hawk_coupons_favourited_user");
        App.getClipboardRepository().fetchFavouriteCoupons();
        waitFor(() -> "[1004]".equals(favouriteIds()));

        v.findViewById(R.id.clipboard_lay).performClick();
        waitFor(() -> popup.getString(R.string.menu_coupon_2).equals(text(v, R.id.text_favourite)));
        assertTrue(last("/coupons/remove_favourite").contains("cid=1004"));
        assertEquals("[]", favouriteIds());
    }

    @Test
    public void guestFavouritesOnlyLocally() {
        CouponsActivity coupons = shopOpenedById("103");
        CouponPopupFragment popup = openCoupon(coupons, 0);
        // Taken after the popup opens so that only a request caused by the tap below would change
        // it.
        int adds = count("/coupons/add_favourite");

        popup.getView().findViewById(R.id.clipboard_lay).performClick();
        settle();
        assertEquals(popup.getString(R.string.menu_coupon_2_2), text(popup.getView(), R.id.text_favourite));
        assertEquals("[1004]", favouriteIds());
        assertEquals(adds, count("/coupons/add_favourite"));
    }

    @Test
    public void couponOpenedByIdLoadsItAndShowsItsBarcode() {
        // Built with no extras: the coupon arrives only through the push callback below.
        MainCouponsActivity main = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        int codes = count("/coupons/get_code");
        // a coupon push names only the coupon
        main.onCouponFromPush("1005");
        waitFor(() -> popup(main) != null && popup(main).getView() != null
                && "Karta klubowa -10%".equals(text(popup(main).getView(), R.id.coupon_title)));
        View v = popup(main).getView();
        assertEquals(View.GONE, v.findViewById(R.id.main_coupon_image).getVisibility());
        assertEquals("Sportland", App.getShopsManager().getCurrentShop().getName());
        // the barcode image is shown whatever its load gives
        waitFor(() -> v.findViewById(R.id.code_image).getVisibility() == View.VISIBLE);
        // An unchanged count shows that no code request was made for a coupon opened this way.
        assertEquals(codes, count("/coupons/get_code"));
    }

    @Test
    public void couponLinkCopiesTheCodeAndOpensACustomTabWhoseButtonCopiesIt() throws Exception {
        CouponsActivity coupons = shopOpenedById("103");
        // The code must have arrived before the link is tapped, since the test expects it on the
        // clipboard at once.
        View v = openCoupon(coupons, 0).getView();
        waitFor(() -> "BIEG30".equals(text(v, R.id.code_text)));

        v.findViewById(R.id.cta_button).performClick();
        Intent tab = shadowOf(coupons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.coupons.example/kupon/1004", tab.getDataString());
        assertEquals("BIEG30", clipboardText());

        // The clipboard is emptied so that the copy checked after `send()` can only come from the
        // tab's action button.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        Bundle button = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE);
        ((PendingIntent) button.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).send();
        settle();
        assertEquals("BIEG30", clipboardText());
        assertEquals(coupons.getString(R.string.copy_into_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponLinkFallsBackToTheInAppWebViewWithACopyButton() {
        CouponsActivity coupons = shopOpenedById("103");
        View v = openCoupon(coupons, 0).getView();
        waitFor(() -> "BIEG30".equals(text(v, R.id.code_text)));
        // no app can show the link in a custom tab (not even this one, through its web-link filter)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(coupons.getPackageManager()).removeActivity(new ComponentName(coupons, MainCouponsActivity.class));

        v.findViewById(R.id.cta_button).performClick();
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(OnlineWebViewActivity.class.getName(), next.getComponent().getClassName());

        OnlineWebViewActivity web = Robolectric.buildActivity(OnlineWebViewActivity.class, next).setup().get();
        assertEquals("BIEG30", text(web.findViewById(android.R.id.content), R.id.code_text));
        assertEquals("https://www.coupons.example/kupon/1004",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Cleared for the same reason as in the custom-tab test: the copy must come from the tap
        // that follows.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        web.findViewById(R.id.image_container).performClick();
        assertEquals("BIEG30", clipboardText());
        assertEquals(web.getString(R.string.copy_into_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponImageShowsFullScreenAndAFailedLoadSaysSo() {
        // A different shop from the other tests; its first coupon has a loadable image at the path
        // checked below.
        CouponsActivity coupons = shopOpenedById("102");
        ImageView coupon = (ImageView) openCoupon(coupons, 0).getView().findViewById(R.id.main_coupon_image);
        // a tap on the coupon's image, once it has loaded, shows it full screen
        waitFor(() -> coupon.hasOnClickListeners());
        coupon.performClick();
        Intent image = shadowOf(coupons).getNextStartedActivity();
        assertEquals(FullScreenCouponImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.url() + "/img/coupons/1003.jpg", image.getStringExtra("image_url"));
        FullScreenCouponImageActivity shown = Robolectric.buildActivity(FullScreenCouponImageActivity.class, image).setup().get();
        waitFor(() -> ((ImageView) shown.findViewById(R.id.fullscreen_image)).getDrawable() != null
                && shown.findViewById(R.id.progress).getVisibility() == View.GONE);
        // No toast yet, so a successful load shows none; the next part expects a toast only on
        // failure.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The same intent is reused with its image URL pointed at a path the server lacks, so only
        // the load result differs.
        image.putExtra("image_url", server.url() + "/no/such/image.jpg");
        FullScreenCouponImageActivity failed = Robolectric.buildActivity(FullScreenCouponImageActivity.class, image).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(failed.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void promoTileWithNoCurrentShopOpensTheSeeMorePage() {
        // Opening shop 201 fills the coupon cache that the bare launch below falls back on.
        shopOpenedById("201");
        // its coupons stay cached, the current shop is gone
        Hawk.delete("hawk_shop_current");
        // No extras: the activity must work from cached coupons alone, with no current shop.
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        waitFor(() -> titles(coupons).size() == 3);
        RecyclerView grid = (RecyclerView) coupons.findViewById(R.id.coupons_grid);
        // The tile at position 2 is clicked once it is laid out; with no current shop, its page is
        // expected to be the general see-more page.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://coupons.example/pl/", shadowOf(coupons).getNextStartedActivity().getDataString());
    }

    @Test
    public void popupClosedBeforeItsCouponArrivesStaysClosed() {
        CouponsActivity coupons = shopOpenedById("103");
        int loads = count("/coupons/get");
        // The popup gets only the coupon id, with null in place of a coupon, so it has to request
        // the coupon itself.
        CouponPopupFragment popup = CouponPopupFragment.newInstance(null, "1005");
        popup.show(coupons.getSupportFragmentManager(), "");
        // Running the pending transactions attaches the popup before `dismiss`, so the dismissal
        // happens while its request is still in flight.
        coupons.getSupportFragmentManager().executePendingTransactions();
        popup.dismiss();
        coupons.getSupportFragmentManager().executePendingTransactions();
        // Waiting for the request and settling lets its answer arrive after the dismissal; finding
        // no popup afterwards proves the answer did not show it again.
        waitFor(() -> count("/coupons/get") == loads + 1);
        settle();
        assertNull(popup(coupons));
    }

    @Test
    public void aRecycledCouponRowDropsTheShopLogoPaddingAndATitleItsCouponLacks() {
        CouponsActivity coupons = shopOpenedById("103");
        RecyclerView grid = (RecyclerView) coupons.findViewById(R.id.coupons_grid);
        CouponsListAdapter adapter = (CouponsListAdapter) grid.getAdapter();
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.main_coupon_image);
        // the first coupon's picture does not load: the row falls back to the padded shop logo
        adapter.getCoupon(0).getImage().setBig(server.url() + "/no/such/image.jpg");
        adapter.bindViewHolder(holder, 0);
        waitFor(() -> image.getPaddingTop() > 0);

        // the row is recycled for a coupon whose picture loads and which has no title
        adapter.getCoupon(1).setTitle(null);
        adapter.bindViewHolder(holder, 1);
        assertEquals(0, image.getPaddingTop());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.title_text).getVisibility());
    }

    /** A shop opened from a link or a search result, by its id. */
    private static CouponsActivity shopOpenedById(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)
                .putExtra("type", "Shop").putExtra("id", id);
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        waitFor(() -> titles(coupons).size() > 0);
        return coupons;
    }

    /**
     * Waits first for the row to be laid out and afterwards for the popup to have a view, since
     * both appear asynchronously.
     */
    private static CouponPopupFragment openCoupon(CouponsActivity coupons, int position) {
        RecyclerView grid = (RecyclerView) coupons.findViewById(R.id.coupons_grid);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> popup(coupons) != null && popup(coupons).getView() != null);
        return popup(coupons);
    }

    /**
     * Returns the first CouponPopupFragment the activity's support fragment manager holds, or null
     * when none is attached.
     */
    private static CouponPopupFragment popup(android.support.v4.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponPopupFragment) {
                return (CouponPopupFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns an empty list while the grid or its adapter is missing, so waits can poll it before
     * the screen is built.
     */
    private static List<String> titles(CouponsActivity coupons) {
        List<String> titles = new ArrayList<>();
        RecyclerView grid = (RecyclerView) coupons.findViewById(R.id.coupons_grid);
        if (grid != null && grid.getAdapter() != null) {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                titles.add(((CouponsListAdapter) grid.getAdapter()).getCoupon(i).getTitle());
            }
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses List.toString, so one favourite reads "[1004]" and none reads "[]", the forms the
     * assertions compare.
     */
    private static String favouriteIds() {
        List<Integer> ids = new ArrayList<>();
        for (Coupon coupon : App.getFavouritesController().getFavouriteCoupons()) {
            ids.add(coupon.getId());
        }
        return ids.toString();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * `String.valueOf` turns a clip item without text into "null" instead of throwing; a missing
     * primary clip still throws.
     */
    private static String clipboardText() {
        return String.valueOf(clipboard().getPrimaryClip().getItemAt(0).getText());
    }

    /**
     * Matching on the path plus "?" keeps "/coupons/get" from also counting
     * "/coupons/get_code?cid=…". Requests without a query string are never counted.
     */
    private static int count(String path) {
        int n = 0;
        for (String request : server.requests()) {
            if (request.startsWith(path + "?")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the latest matching request, or an empty string when there is none, so a following
     * `contains` check fails instead of throwing.
     */
    private static String last(String path) {
        String found = "";
        for (String request : server.requests()) {
            if (request.startsWith(path + "?")) {
                found = request;
            }
        }
        return found;
    }
}
