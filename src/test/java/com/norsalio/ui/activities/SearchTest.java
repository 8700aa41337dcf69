/*
 * Robolectric tests drive the search screen against the shared test server from ServerTestCase.
 * Each test opens SearchActivity, waits for the loading overlay to go, types into the search field
 * and reads the hint ListView and the results RecyclerView back as plain strings. That lets
 * assertions compare whole lists in order. Recent searches are kept in Hawk under "search_last_5":
 * one test seeds that key before opening and another reads it after a result tap. Two tests point
 * the "norsalio.server" property at an address nothing answers and clear the app's connection
 * caches, so the load fails; they restore the real URL before retrying.
 */
package com.norsalio.ui.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.events.ConfigHintLoadedEvent;
import com.norsalio.models.searchModels.SearchDatabase;
import com.norsalio.models.searchModels.SingleSearchResultWithKeywords;
import com.norsalio.ui.fragments.coupon.CouponPopupFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestCase {

    /**
     * Builds the activity through create, start and resume, then blocks in waitFor until the
     * progress overlay is GONE. Every test treats that as the search data having arrived;
     * assertions made earlier would see the loading state.
     */
    private static SearchActivity open() {
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Clears the field and appends one character at a time, so any text watcher fires once per
     * character as it would under typing. For example, "smart" produces five changes, "s" through
     * "smart", where a single setText would produce one.
     */
    private static void type(SearchActivity a, String text) {
        EditText field = (EditText) a.findViewById(R.id.searchEditText);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** The hints the list shows, top first. */
    private static List<String> hints(SearchActivity a) {
        ListView list = (ListView) a.findViewById(R.id.suggestions_listview);
        List<String> hints = new ArrayList<>();
        // Each row is built through the adapter's getView with no view to reuse, instead of
        // reading the ListView's children. This means the hints can be read before the list has
        // ever been laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            hints.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hintName))
                    .getText().toString());
        }
        return hints;
    }

    /** The rows the results list shows: "TYPE name". */
    private static List<String> results(SearchActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.search_results_grid);
        // Runs 20 ms of main-looper work so posted result updates and the RecyclerView layout pass
        // finish first. findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out, which would fail the next line.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.description)).getText());
        }
        return rows;
    }

    /**
     * Uses the same looper idle as results, then returns the row view at position so a test can
     * click it.
     */
    private static View result(SearchActivity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.search_results_grid);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A ListView has child views only after measure and layout, so the list is given a fixed 800
     * by 2000 size first. getChildAt counts only the children currently shown, so position must be
     * one of them.
     */
    private static void tapHint(SearchActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.suggestions_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Returns the raw visibility constant (VISIBLE, INVISIBLE or GONE) so a test can assert the
     * exact state.
     */
    private static int shown(SearchActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void serverHintsShownAndTheLastFiveSearchesOffered() {
        SearchActivity a = open();
        // The hint request must have reached the server, and its five hints appear in the server's
        // order.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/config/hints/get")));
        assertEquals(Arrays.asList("buty biegowe", "perfumy", "gazetka", "smartfony", "sukienki"), hints(a));

        type(a, "smart");
        // Once the query is long enough to search, the hint list is hidden and the results take
        // its place.
        assertEquals(View.GONE, shown(a, R.id.suggestions_listview));
        assertEquals(Arrays.asList("SHOP TechPunkt", "OFFER -10% na smartfony"), results(a));
        // Tapping a result is what records the query as a recent search.
        result(a, 1).performClick();

        // the newest search on top; the oldest of five dropped
        SearchActivity again = open();
        // Trace: the five server hints plus the new "smart" in front make six, so the last one,
        // "sukienki", falls off.
        assertEquals(Arrays.asList("smart", "buty biegowe", "perfumy", "gazetka", "smartfony"), hints(again));
        // Tapping a hint copies its text into the field and runs that search, as the next two
        // assertions show.
        tapHint(again, 1);
        assertEquals("buty biegowe", ((EditText) again.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(Arrays.asList("OFFER -30 zł na buty biegowe"), results(again));
    }

    @Test
    public void resultOpensItsShopOrCouponAndNoMatchShowsEmptyView() {
        SearchActivity a = open();
        type(a, "sport");
        assertEquals(Arrays.asList("SHOP Sportland", "OFFER -30 zł na buty biegowe", "OFFER Karta klubowa -10%"),
                results(a));

        // A shop row starts CouponsActivity with the shop's id and the type "Shop" as string
        // extras.
        result(a, 0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("id"));
        assertEquals("Shop", intent.getStringExtra("type"));

        result(a, 2).performClick();
        // Lets the fragment transaction commit before the fragment list is scanned; an offer row
        // shows CouponPopupFragment instead of starting a screen.
        ShadowLooper.idleMainLooper();
        CouponPopupFragment popup = null;
        // Keeps the last CouponPopupFragment found. If none is present, popup stays null and the
        // assertion below throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponPopupFragment) popup = (CouponPopupFragment) f;
        }
        assertEquals("1005", popup.getArguments().getString("CouponID"));

        type(a, "rower");
        // A query with no matches hides the grid and shows the no_results view with its string.
        assertEquals(View.GONE, shown(a, R.id.search_results_grid));
        assertEquals(View.VISIBLE, shown(a, R.id.no_results));
        assertEquals(a.getString(R.string.no_results), ((TextView) a.findViewById(R.id.no_results)).getText());
    }

    @Test
    public void savedSearchesKeptRepeatMovesUpShortQueryAndClearShowHints() {
        // Seeds three kept searches, stored oldest first; the hint list shows them newest on top.
        Hawk.put("search_last_5", new ArrayList<>(Arrays.asList("lampy", "foto", "agd")));
        SearchActivity a = open();
        // the server's top hints do not replace searches already kept
        assertEquals(Arrays.asList("agd", "foto", "lampy"), hints(a));

        // A one-letter query keeps the hints, hides the grid and leaves its adapter empty.
        type(a, "f");
        assertEquals(View.VISIBLE, shown(a, R.id.suggestions_listview));
        assertEquals(View.GONE, shown(a, R.id.search_results_grid));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.search_results_grid)).getAdapter().getItemCount());

        type(a, "foto");
        result(a, 0).performClick();
        // Searching "foto" again moves it to the end of the stored list without duplicating it:
        // ["lampy","foto","agd"] becomes ["lampy","agd","foto"].
        assertEquals(Arrays.asList("lampy", "agd", "foto"), Hawk.get("search_last_5", null));

        a.findViewById(R.id.clear_x).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(View.VISIBLE, shown(a, R.id.suggestions_listview));
        assertEquals(View.GONE, shown(a, R.id.search_results_grid));
        // The clear button becomes INVISIBLE rather than GONE once the field is empty.
        assertEquals(View.INVISIBLE, shown(a, R.id.clear_x));
    }

    @Test
    public void failedLoadShowsErrorAndTryAgainLoads() {
        // Keeps the server's real URL so it can be restored after the failed load.
        String url = server.url();
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // The loading overlay stays VISIBLE under the error layout; it is hidden only after a
        // successful load.
        assertEquals(View.VISIBLE, shown(a, R.id.progress_lay));

        System.setProperty("norsalio.server", url);
        App.getInstance().clearConnectionCaches();
        a.findViewById(R.id.refresh_settings_button).performClick();
        // The retry hides the error layout straight away, before the new load finishes.
        assertEquals(View.GONE, shown(a, R.id.error_layout));
        waitFor(() -> a.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
        type(a, "witaminy");
        assertEquals(Arrays.asList("SHOP Apteka Zdrowie", "OFFER -10% na witaminy"), results(a));
    }

    /**
     * Starts offline so the screen is waiting in its error state, then posts a
     * ConfigHintLoadedEvent with an empty database from a background thread. join makes sure the
     * post has finished before the first assertion. Right after join, the overlay is still shown,
     * because the main looper has not yet run. waitFor then lets it run until the overlay goes.
     */
    @Test
    public void aDatabasePostedFromAnotherThreadIsShown() throws Exception {
        String url = server.url();
        System.setProperty("norsalio.server", "http://127.0.0.1:1");
        App.getInstance().clearConnectionCaches();
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        System.setProperty("norsalio.server", url);

        Thread loader = new Thread(() -> App.getEventBus().post(new ConfigHintLoadedEvent(false,
                new SearchDatabase(new ArrayList<SingleSearchResultWithKeywords>()))));
        loader.start();
        loader.join();
        // the screen changes on its own thread, not on the loader's
        assertEquals(View.VISIBLE, shown(a, R.id.progress_lay));
        waitFor(() -> a.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
    }
}
