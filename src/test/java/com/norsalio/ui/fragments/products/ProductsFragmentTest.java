/*
 * Robolectric tests of the products tab of the main screen and the full product list it opens.
 * openProducts builds the main activity, taps the products item and asserts that the content area
 * holds a ProductsFragment. tab takes the index-th child fragment's product list and measures and
 * lays it out by hand, so its view holders exist. name then reads a product's description from the
 * holder at a given adapter position. The failure test switches the server property to an address
 * that fails and back to the test server before the retry.
 */
package com.norsalio.ui.fragments.products;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.ProductsListActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The products section of the main screen: the best products of the server by tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest extends ServerTestCase {

    private static MainCouponsActivity openProducts() {
        MainCouponsActivity a = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        a.findViewById(R.id.bottom_products).performClick();
        settle();
        // Fails early if the tap did not put the products fragment into the content area.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.all_place) instanceof ProductsFragment);
        return a;
    }

    /** The product list of a tab, laid out. */
    private static RecyclerView tab(MainCouponsActivity a, int index) {
        ProductsFragment products = (ProductsFragment) a.getSupportFragmentManager().findFragmentById(R.id.all_place);
        // Child fragments are taken in the pager's order, so index 0 is the first tab.
        RecyclerView list = (RecyclerView) products.getChildFragmentManager().getFragments().get(index).getView()
                .findViewById(R.id.products_recyclerview);
        // Measured and laid out explicitly because this host draws no frames; 4000 px leaves room
        // for all ten rows, so findViewHolderForAdapterPosition returns a holder rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        // Throws if the position has no laid-out holder, so only call it after tab has laid out
        // the list.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.product_desc)).getText().toString();
    }

    @Test
    public void bestProductsByTabAndSeeAllOpensTheList() throws Exception {
        final MainCouponsActivity a = openProducts();
        // The app bar appears only once the best products have loaded, so it marks the end of
        // loading.
        waitFor(() -> a.findViewById(R.id.mainappbar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("Najlepsze okazje", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("Zobacz wszystkie", ((TextView) a.findViewById(R.id.see_all_button)).getText().toString());

        // best discounts first, then the most popular
        assertEquals(10, tab(a, 0).getAdapter().getItemCount());
        assertEquals("Koszulka bawełniana basic", name(tab(a, 0), 0));
        assertEquals(10, tab(a, 1).getAdapter().getItemCount());
        assertEquals("Smartfon X10 128 GB", name(tab(a, 1), 0));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(App.getInstance().productsSectionOpened);

        a.findViewById(R.id.see_all_button).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductsListActivity.class.getName(), all.getComponent().getClassName());
        // the list's products load apart from the best products, whose title stays
        ProductsListActivity list = Robolectric.buildActivity(ProductsListActivity.class, all).setup().get();
        // The list screen loads its own 50 products, separate from the ten per tab.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.products_recyclerview)).getAdapter().getItemCount() == 50);
        assertEquals("Najlepsze okazje", App.getProductsManager().getBestProductsTitle());
        // both are recorded for the metric host
        String actions = Hawk.get("actionsJSON", "");
        assertTrue(actions, actions.contains("PRODUCTS_SECTION_OPENED") && actions.contains("PRODUCTS_SEE_ALL_OPENED"));
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoads() throws Exception {
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        final MainCouponsActivity a = openProducts();
        waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // While the error shows, the app bar with the tabs stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.mainappbar).getVisibility());

        System.setProperty("norsalio.server", server.url());
        App.getInstance().clearConnectionCaches();
        a.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> a.findViewById(R.id.mainappbar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());
        // After the retry the first tab is filled again with its ten products.
        assertEquals(10, tab(a, 0).getAdapter().getItemCount());
    }
}
