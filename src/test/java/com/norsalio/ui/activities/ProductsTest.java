/*
 * Robolectric tests of the product list (category, colour, gender and price filters, sort, reset,
 * paging, refresh and retry), the product search with its history, favouriting and the inspiration
 * screen. Requests are read back from the server's log, counting only those after the index marked
 * in @Before and URL-decoded, so assertions can match query strings such as the features JSON
 * literally. Before a row is looked up, RecyclerViews are measured and laid out at a fixed 800 by
 * 1200 px, because view holders exist only after a layout pass. Filter values are checked both in
 * the UI and through App's managers. One test points the norsalio.server system property at
 * another address and clears App's connection caches, then restores both.
 */
package com.norsalio.ui.activities;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.models.User;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product list with its filters, sort and paging, the product search, favouriting a product
 * and the single inspiration screen, which no product opens, against the stand-in server (64 products, 50 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends ServerTestCase {

    private static int requestsBefore;

    @Before
    public void markRequests() {
        requestsBefore = server.requests().size();
    }

    /** The requests this test sent to this path, decoded. */
    private static List<String> asked(String path) throws Exception {
        List<String> found = new ArrayList<>();
        List<String> all = server.requests();
        for (String request : all.subList(requestsBefore, all.size())) {
            // Appending "?" keeps a path from also matching longer paths that start with it.
            // Decoding turns %5B into "[" and %22 into a quote, so the features JSON compares as
            // written.
            if (request.startsWith(path + "?")) {
                found.add(URLDecoder.decode(request, "UTF-8"));
            }
        }
        return found;
    }

    private static String lastAsked(String path) throws Exception {
        List<String> found = asked(path);
        // When nothing matched, get(-1) throws IndexOutOfBoundsException, so callers only use this
        // after a matching request is known to exist.
        return found.get(found.size() - 1);
    }

    private static String get(String path) throws Exception {
        // The app is bypassed and the server is queried directly, for example to register a user
        // or read favourites; the parsed JSON comes back as a compact string.
        return JsonParser.parseReader(new InputStreamReader(new URL(server.url() + path).openStream())).toString();
    }

    private static <T extends View> T laidOut(T view) {
        // With exact 800 by 1200 specs, the list lays out its children without being attached to a
        // real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
        return view;
    }

    private static View row(RecyclerView list, int position) {
        laidOut(list).scrollToPosition(position);
        // The list is laid out again after scrolling, because scrollToPosition only takes effect
        // on the next layout.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.product_desc)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row of a plain list, as a finger does. */
    private static void tap(ListView list, int position) {
        // The row view comes from the adapter, and its position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Scrolls the list to its end, as a finger does; the pagination listener then asks for more. */
    private static void scrollToEnd(RecyclerView list) {
        laidOut(list).scrollToPosition(0);
        // A scroll of a million pixels runs past any content; the list stops at its end, and the
        // scroll reaches the pagination listener.
        laidOut(list).scrollBy(0, 1000000);
        settle();
    }

    private static ProductsListActivity openList() {
        final ProductsListActivity a = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        // Fifty rows are the first full page.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        return a;
    }

    private static void waitForLoaded(final ProductsListActivity a) {
        waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void listFiltersByCategoryColourGenderAndPriceSortsAndResets() throws Exception {
        final ProductsListActivity a = openList();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        assertEquals("Koszulka bawełniana basic", name(list, 0));

        // category: a category with children opens them, a leaf is applied at once
        a.findViewById(R.id.category_lay).performClick();
        settle();
        final ListView categories = (ListView) a.findViewById(R.id.category_list);
        // The top level of the category panel has three categories.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        View first = categories.getAdapter().getView(0, null, categories);
        assertEquals("Odzież", text(first, R.id.text1));
        assertEquals("(8)", text(first, R.id.text_count));
        // Each tap on a parent replaces the list with its children, so the third tap reaches the
        // leaf "Sukienki" and applies it.
        tap(categories, 0);
        waitFor(() -> "Na co dzień".equals(text(categories.getAdapter().getView(0, null, categories), R.id.text1)));
        tap(categories, 0);
        waitFor(() -> "Sukienki".equals(text(categories.getAdapter().getView(0, null, categories), R.id.text1)));
        tap(categories, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The trailing "&" stops category_id=110 or longer ids from matching.
        assertTrue(lastAsked("/products/get_products").contains("category_id=11&"));
        assertEquals(a.getResources().getColor(R.color.red_default), ((TextView) a.findViewById(R.id.category_label)).getCurrentTextColor());
        // reopened, the panel shows the level the leaf was chosen on, its header naming the level above; one tap goes there
        a.findViewById(R.id.category_lay).performClick();
        // Reopening asks again for the subcategories the leaf was chosen from.
        waitFor(() -> lastAsked("/products/get_subcategories").contains("category_id=11&"));
        settle();
        final ListView siblings = (ListView) a.findViewById(R.id.category_list);
        assertEquals(3, siblings.getAdapter().getCount());
        assertEquals("Sukienki", text(siblings.getAdapter().getView(0, null, siblings), R.id.text1));
        assertEquals("Odzież", text(a.findViewById(R.id.current_wrapper), R.id.current_category_text));
        a.findViewById(R.id.current_wrapper).performClick();
        // The header goes up one level, where "Na co dzień" is the only entry.
        waitFor(() -> siblings.getAdapter().getCount() == 1);
        assertEquals("Na co dzień", text(siblings.getAdapter().getView(0, null, siblings), R.id.text1));
        tap(siblings, 0);
        waitFor(() -> "Sukienki".equals(text(siblings.getAdapter().getView(0, null, siblings), R.id.text1)));
        tap(siblings, 0);
        waitFor(() -> lastAsked("/products/get_products").contains("category_id=11&"));

        // sort by the highest discount
        a.findViewById(R.id.sort_lay).performClick();
        settle();
        ((RadioGroup) a.findViewById(R.id.radio_group)).check(R.id.radio_4);
        a.findViewById(R.id.filter_button).performClick();
        waitFor(() -> lastAsked("/products/get_products").contains("sort=discount_desc"));
        waitForLoaded(a);
        assertEquals("Sukienka midi w kwiaty", name(list, 0));

        // gender and colour of this category, and a top price: nothing left
        a.findViewById(R.id.parameters_lay).performClick();
        settle();
        final Spinner genders = (Spinner) a.findViewById(R.id.gender_spinner);
        waitFor(() -> genders.getAdapter() != null);
        assertEquals(2, genders.getAdapter().getCount());
        genders.setSelection(1);
        settle();
        a.findViewById(R.id.color_row).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        tap((ListView) colours.findViewById(R.id.lv), 1);
        assertFalse(colours.isShowing());
        assertEquals("czarny", text(a.findViewById(R.id.color_row), R.id.color));
        ((EditText) a.findViewById(R.id.edittext_to)).setText("200");
        a.findViewById(R.id.filter_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        waitForLoaded(a);
        // The request is passed as the failure message so a mismatch prints it; colour comes
        // before gender in the features list.
        assertTrue(lastAsked("/products/get_products"), lastAsked("/products/get_products").contains(
                "category_id=11&features=[{\"color\":\"czarny\"},{\"gender\":\"damskie\"}]&max_price=200&sort=discount_desc"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_results_layout).getVisibility());

        // reset: every filter goes, the range the filter panel shows is not taken as a choice
        a.findViewById(R.id.reset_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        // After reset there is no price, the features list is empty and the sort is back to
        // price_asc.
        assertTrue(lastAsked("/products/get_products"), lastAsked("/products/get_products").contains("page=1&limit=50&features=[]&sort=price_asc&"));
        assertEquals(View.GONE, a.findViewById(R.id.no_results_layout).getVisibility());
        assertNotEquals(a.getResources().getColor(R.color.red_default), ((TextView) a.findViewById(R.id.category_label)).getCurrentTextColor());
    }

    /** What a pull on the list does once the spinner is let go. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reflection reads SwipeRefreshLayout's private listener and calls onRefresh directly,
        // which is what a finished pull would trigger.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void listLoadsPagesWhileScrollingAndStartsOverOnRefresh() throws Exception {
        final ProductsListActivity a = openList();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        scrollToEnd(list);
        // The second page adds the remaining 14 of 64 products to the first 50.
        waitFor(() -> list.getAdapter().getItemCount() == 64);
        assertTrue(lastAsked("/products/get_products").startsWith("/products/get_products?page=2&limit=50&"));
        // a short last page: no further page is asked for
        scrollToEnd(list);
        // The 14-row page is shorter than 50, so scrolling to the end again sends no third
        // request.
        assertEquals(2, asked("/products/get_products").size());

        // after a refresh the pages count from the first again
        pullToRefresh((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 64);
        assertTrue(lastAsked("/products/get_products").startsWith("/products/get_products?page=2&"));
    }

    @Test
    public void failedListLoadShowsTheErrorAndRetryLoads() throws Exception {
        // The server address is changed to one the test expects to fail, and the caches are
        // cleared so the app uses the new address.
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        final ProductsListActivity a = Robolectric.buildActivity(ProductsListActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());

        System.setProperty("norsalio.server", server.url());
        App.getInstance().clearConnectionCaches();
        a.findViewById(R.id.refresh_button).performClick();
        // Retry hides the error layout at once, before the reload has been answered.
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 50);
    }

    @Test
    public void priceEntriesAreCheckedAndAReversedRangeIsSwapped() throws Exception {
        final ProductsListActivity a = openList();
        a.findViewById(R.id.parameters_lay).performClick();
        settle();
        final EditText from = (EditText) a.findViewById(R.id.edittext_from);
        final EditText to = (EditText) a.findViewById(R.id.edittext_to);
        // the fields show the range of the products until one is typed
        waitFor(() -> "29".equals(from.getText().toString()));
        assertEquals("1299", to.getText().toString());
        assertNull(App.getProductsManager().getMinPrice());

        // a top or bottom price beyond any number is dropped; an emptied field drops its price
        to.setText("3000000000");
        assertNull(App.getProductsManager().getMaxPrice());
        // "from" is set to 50 first so that the later null shows the huge value cleared a price
        // that had been set.
        from.setText("50");
        from.setText("30000000000");
        assertNull(App.getProductsManager().getMinPrice());
        from.setText("");
        assertNull(App.getProductsManager().getMinPrice());

        // "from" above "to": the two are swapped before asking
        from.setText("300");
        to.setText("100");
        a.findViewById(R.id.filter_button).performClick();
        // Typed 300 to 100, the request carries min 100 and max 300.
        waitFor(() -> lastAsked("/products/get_products").contains("min_price=100&max_price=300&"));
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // a price alone does not mark the filter button
        assertNotEquals(a.getResources().getColor(R.color.red_default), ((TextView) a.findViewById(R.id.parameters_label)).getCurrentTextColor());
    }

    private static ProductsSearchActivity search(final ProductsSearchActivity a, String text) {
        EditText field = (EditText) a.findViewById(R.id.searchEditText);
        field.setText(text);
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    private static List<String> suggestions(ProductsSearchActivity a) {
        ListView list = (ListView) a.findViewById(R.id.suggestions_listview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), R.id.hintName));
        }
        return shown;
    }

    @Test
    public void searchByTextKeepsHistoryAndLoadsPages() throws Exception {
        final ProductsSearchActivity a = Robolectric.buildActivity(ProductsSearchActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.suggestions_listview).getVisibility());
        final RecyclerView results = (RecyclerView) a.findViewById(R.id.search_results_grid);

        search(a, "kubek");
        waitFor(() -> results.getAdapter().getItemCount() == 50);
        assertEquals(View.VISIBLE, a.findViewById(R.id.results_lay).getVisibility());
        // Search sends limit 200 and sorts by discount.
        assertTrue(lastAsked("/products/get_products").contains("page=1&limit=200&sort=discount_desc&search_string=kubek&"));
        assertEquals(Arrays.asList("kubek"), Hawk.get("search_last_5_product", null));

        // the end of a full page asks for the next one
        scrollToEnd(results);
        waitFor(() -> lastAsked("/products/get_products").contains("page=2&limit=200&sort=discount_desc&search_string=kubek&"));
        waitFor(() -> a.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
        // The list still holds 50 rows after the second page's request completes.
        assertEquals(50, results.getAdapter().getItemCount());

        // nothing found
        search(a, "rower");
        waitFor(() -> a.findViewById(R.id.no_results_suggestions_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.results_lay).getVisibility());
        // The suggestion list shows the history newest first.
        assertEquals(Arrays.asList("rower", "kubek"), suggestions(a));

        // an earlier search picked from the history runs again
        tap((ListView) a.findViewById(R.id.suggestions_listview), 1);
        waitFor(() -> results.getAdapter().getItemCount() == 50);
        assertEquals("kubek", ((EditText) a.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(Arrays.asList("rower", "kubek"), Hawk.get("search_last_5_product", null));
    }

    @Test
    public void emptySearchSendsNothingAndHistoryKeepsFiveNewest() throws Exception {
        final ProductsSearchActivity a = Robolectric.buildActivity(ProductsSearchActivity.class).setup().get();
        search(a, "");
        settle();
        assertTrue(asked("/products/get_products").isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.progress_lay).getVisibility());

        // The history holds five entries, and a repeat moves to the newest end: a to e gives
        // [a,b,c,d,e], a second c gives [a,b,d,e,c], and f pushes out a, giving [b,d,e,c,f].
        for (String text : new String[]{"a", "b", "c", "d", "e", "c", "f"}) {
            search(a, text);
        }
        settle();
        assertEquals(Arrays.asList("b", "d", "e", "c", "f"), Hawk.get("search_last_5_product", null));
        // shown newest first when the screen comes back
        ProductsSearchActivity again = Robolectric.buildActivity(ProductsSearchActivity.class).setup().get();
        // A new screen shows the stored list in reverse, newest first.
        assertEquals(Arrays.asList("f", "c", "e", "d", "b"), suggestions(again));
    }

    @Test
    public void aRowTappedWhileTheListChangesIsIgnored() {
        final ProductsListActivity a = openList();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        View row = row(list, 0);
        // Once the data set changes, the holder has no valid position until the next layout, and
        // the click on it must start nothing.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favouriteAProductAndTakeItBack() throws Exception {
        // The user is registered through the server directly, and its id is read from data.id in
        // the reply.
        String uid = JsonParser.parseString(get("/users/register?nick=fan&password=secret&email=fan@example.com"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        App.getAccountManager().setUser(new User(uid, "fan"));
        final ProductsListActivity a = openList();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        final long opened = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - opened > 300);

        row(list, 1).findViewById(R.id.product_favourite_image).performClick();
        waitFor(() -> App.getFavouritesController().getFavouriteProducts().size() == 1);
        // Row 1 is product 7101, and the server's favourites for this user must now list it.
        assertTrue(get("/products/get_favourites?uid=" + uid).contains("\"product_id\":7101"));
        assertEquals(R.drawable.star_on, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.product_favourite_image)).getDrawable()).getCreatedFromResId());

        final long tapped = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - tapped > 300);
        row(list, 1).findViewById(R.id.product_favourite_image).performClick();
        waitFor(() -> App.getFavouritesController().getFavouriteProducts().isEmpty());
        assertTrue(get("/products/get_favourites?uid=" + uid).contains("\"products\":[]"));
        assertEquals(R.drawable.star_off, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.product_favourite_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGuestsFavouriteStaysOnTheDevice() throws Exception {
        final ProductsListActivity a = openList();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.products_recyclerview);
        final long opened = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - opened > 300);
        row(list, 0).findViewById(R.id.product_favourite_image).performClick();
        settle();
        // A guest's tap stores product 7004 in the controller without any add_favourite request.
        assertEquals(7004, App.getFavouritesController().getFavouriteProducts().get(0).product_id);
        assertTrue(asked("/products/add_favourite").isEmpty());
    }

    @Test
    public void theSingleInspirationScreenClosesWithoutAProduct() {
        // Built with no extras, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(SingleInspirationActivity.class).setup().get().isFinishing());
    }
}
