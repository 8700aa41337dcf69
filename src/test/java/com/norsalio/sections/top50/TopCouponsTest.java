/*
 * Robolectric tests for the top-coupons screen. The first test reaches the screen from the shops
 * screen's tile, waits until the grid is filled and loading has ended, then checks the request
 * made, the count, the toolbar title and the first item's text. Clicking that item must open the
 * coupon popup with its id. The second test points the app at an address where no server answers
 * and checks that the failure shows a toast, ends loading and leaves the grid empty.
 */
package com.norsalio.sections.top50;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.fragments.shops.ShopsTest;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopCouponsTest extends ServerTestCase {

    /**
     * A `RecyclerView` creates view holders only when measured and laid out. Without this,
     * `findViewHolderForAdapterPosition` returns null. The exact 800 × 3000 px size leaves room
     * for the first row.
     */
    private static RecyclerView laidOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 3000);
        return grid;
    }

    @Test
    public void listsTopCouponsWithBoundTitleAndLoadingAndOpensACoupon() throws Exception {
        // a code taken makes coupon 1006 the most popular one
        new java.net.URL(server.url() + "/coupons/get_code?cid=1006").openStream().close();

        // reached from the shops screen's All tab, through the TOP 50 tile that comes first there
        Hawk.put("location_select_visited", true);
        // Both values are stored before `ShopsTest.shopsScreen` builds the shops screen, so they
        // are already in Hawk when it starts.
        Hawk.put("stored_location", new LatLng(52.2297, 21.0122));
        MainCouponsActivity shops = ShopsTest.shopsScreen();
        // Row 0 of page 0 is the first entry on the first tab, where the TOP 50 tile is expected.
        View tile = ShopsTest.row(ShopsTest.page(shops, 0), 0);
        // A non-zero height shows the tile was laid out and visible, not only bound.
        assertTrue(tile.getHeight() > 0);
        tile.performClick();
        settle();
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(TopCouponsActivity.class.getName(), next.getComponent().getClassName());

        // Building the activity from the started intent passes along whatever extras the tile's
        // click put in it.
        TopCouponsActivity a = Robolectric.buildActivity(TopCouponsActivity.class, next).setup().get();
        final View progress = a.findViewById(R.id.progress);
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.coupons_grid);
        // Both conditions are required, since items may be bound before the progress view is
        // hidden.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && progress.getVisibility() == View.GONE);

        // The list must come from the `/coupons/top` endpoint with a query string.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/coupons/top?")));
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.top50), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());

        // The grid is laid out here so that position 0 has a holder with a real item view to read
        // and click.
        View first = laidOut(grid).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("-200 zł na telewizory", ((TextView) first.findViewById(R.id.title_text)).getText().toString());
        first.performClick();
        settle();
        // The popup is looked up by the empty tag, which is the tag it is expected to be added
        // under.
        Fragment popup = a.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(popup instanceof CouponPopupFragment);
        assertEquals("1006", popup.getArguments().getString("CouponID"));
    }

    @Test
    public void serverErrorShowsToastAndEndsLoading() {
        // Port 1 on the loopback address is where requests are expected to fail. The app's
        // connection caches are cleared before the activity makes its request.
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        com.norsalio.App.getInstance().clearConnectionCaches();

        TopCouponsActivity a = Robolectric.buildActivity(TopCouponsActivity.class).setup().get();
        final View progress = a.findViewById(R.id.progress);
        waitFor(() -> progress.getVisibility() == View.GONE);

        // The failure shows the app's own `unknown_server_error` text and leaves the adapter with
        // no items.
        assertEquals(a.getString(R.string.unknown_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.coupons_grid)).getAdapter().getItemCount());
    }
}
