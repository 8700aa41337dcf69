/*
 * Robolectric tests of the newspapers tab of the main screen, run against the server from
 * ServerTestCase. openNewspapers first records how many shop-list requests the server already
 * holds, then builds the main activity, taps the newspapers item and keeps the tab's root view and
 * grid. listRequests subtracts that recorded count, so each test sees only its own requests. rows
 * reads each laid-out grid row as "Header: company, count" text, and frame advances the main
 * looper so that waitFor conditions see new layout passes.
 */
package com.norsalio.ui.fragments.newspapers;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.ui.activities.MainCouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NewspapersListTest extends ServerTestCase {

    private View screen;
    private RecyclerView list;
    /**
     * Count of "/papers?" requests already on the server when openNewspapers began; listRequests
     * starts from its negative.
     */
    private int requestsBefore;

    private void openNewspapers() {
        // Taken before the activity is built, because building it can already send the first list
        // request.
        requestsBefore = listRequests();
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        // Lets the activity's startup work finish before the bottom-bar item is tapped.
        settle();
        activity.findViewById(R.id.bottom_newspapers).performClick();
        screen = activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_9").getView();
        list = (RecyclerView) screen.findViewById(R.id.newspapers_grid);
    }

    /** Runs the looper on by a frame, so that layout passes happen. */
    private static boolean frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Returning true lets it lead an && chain inside waitFor, as in frame() &&
        // list.getChildCount() == 5, so each poll idles one frame before checking.
        return true;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows whose head view is visible get a "Letter: " prefix, so the fifth expected
            // row, under the same letter as the fourth, has none.
            String header = row.findViewById(R.id.newspaper_head).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.headerText)).getText() + ": " : "";
            rows.add(header + ((TextView) row.findViewById(R.id.company)).getText()
                    + ", " + ((TextView) row.findViewById(R.id.offers_count)).getText());
        }
        return rows;
    }

    /** The shop list requests the server has received during this test. */
    private int listRequests() {
        // Starting below zero makes the result the growth since openNewspapers: with 3 requests
        // before and 4 now, -3 + 4 gives 1.
        int n = -requestsBefore;
        for (String request : server.requests()) {
            if (request.startsWith("/papers?")) n++;
        }
        return n;
    }

    /** A pull on the list: the spinner's end hands it to the listener the screen set. */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        layout.setRefreshing(true);
        // The listener sits in a private field read by name, so the same callback is reached
        // without any touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void useServer(String url) {
        System.setProperty("norsalio.server", url);
        // Drops the app's connection caches so the changed property is used by the next request.
        App.getInstance().clearConnectionCaches();
    }

    @Test
    public void shopsListedAtoZUnderLetterHeadersAndPullFetchesAgain() throws Exception {
        openNewspapers();
        // With the h1400dp qualifier the screen is tall enough for all five shops to be laid out
        // as children at once.
        waitFor(() -> frame() && list.getChildCount() == 5);

        assertEquals(Arrays.asList("A: Apteka Zdrowie, 1 newspaper", "D: Dom&Styl, 1 newspaper",
                "E: ElektroMax, 1 newspaper", "M: Market Świeży, 2 newspapers", "Moda Nova, 1 newspaper"), rows());
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(1, listRequests());

        pull();
        // A second request shows the pull reached the loader; the spinner ending and the five
        // items show the refill finished.
        waitFor(() -> listRequests() == 2);
        waitFor(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadEndsTheSpinnerWithTheMessageAndRetryLoads() {
        String up = server.url();
        // Points the app at a local address the test expects to fail, so the first load ends in
        // the error layout.
        useServer("http://127.0.0.1:1");
        openNewspapers();
        final View error = screen.findViewById(R.id.error_layout);
        final View progress = screen.findViewById(R.id.progress);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(App.getInstance().getString(R.string.unknown_server_error),
                ((TextView) ((ViewGroup) error).getChildAt(0)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());

        useServer(up);
        screen.findViewById(R.id.refresh_settings_button).performClick();
        // Checked right after the click, with no waiting, so the spinner must be shown
        // synchronously by the retry.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> frame() && list.getChildCount() == 5);
        // Only requests that reached the test server count, so the failed attempt adds none and
        // the retry alone makes it 1.
        assertEquals(1, listRequests());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
