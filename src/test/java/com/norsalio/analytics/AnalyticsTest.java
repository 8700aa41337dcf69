/*
 * Drives the app's main screen and its inbox, newspaper and products sections under Robolectric.
 * It then inspects what the screens recorded in the static hit and event lists of Tracker,
 * FirebaseAnalytics and FlurryAgent, and which metric action records the server received. Each
 * test starts from lists emptied by the @Before method, so lookups see only the current test's
 * traffic. The finders scan those lists in send order and return the first match or null, so a
 * missing event shows up as a failed assertNotNull or a NullPointerException. The newspaper test
 * pauses and resumes the main screen so its queued action records are posted, then parses them as
 * JSON.
 */
package com.norsalio.analytics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsalio.R;
import com.norsalio.ServerTestCase;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.NewspaperGridActivity;
import com.norsalio.ui.activities.ProductsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's screens hand the analytics stand-ins (Google Analytics, Firebase, Flurry) and the
 * offline action queue, under the names and values the trackers build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AnalyticsTest extends ServerTestCase {

    /**
     * Runs before each test; the lists are static and outlive a single test, so without clearing
     * them a finder could match a hit left by an earlier test.
     */
    @Before
    public void clearStandIns() {
        Tracker.hits.clear();
        FirebaseAnalytics.events.clear();
        FlurryAgent.events.clear();
    }

    /**
     * Lets the main looper run for 20 ms of its clock and always returns true, so it can lead a
     * waitFor condition with && and advance the UI, such as laying out RecyclerView children,
     * before each check.
     */
    private static boolean frame() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The Google Analytics event hit with this category and action. */
    private static Map<String, String> gaEvent(String category, String action) {
        // Google Analytics hits are maps keyed by parameter names: &t is the hit type, &ec the
        // category, &ea the action and &el the label; only "event" hits match, and the earliest
        // one wins.
        for (Map<String, String> hit : Tracker.hits) {
            if ("event".equals(hit.get("&t")) && category.equals(hit.get("&ec")) && action.equals(hit.get("&ea"))) {
                return hit;
            }
        }
        return null;
    }

    /** The parameters of the Firebase event with this name and action. */
    private static Bundle firebaseEvent(String name, String action) {
        for (Pair<String, Bundle> event : FirebaseAnalytics.events) {
            // The bundle's "action" may be absent and give null, so equals is called on the known
            // action string, which keeps a missing value from throwing.
            if (event.first.equals(name) && action.equals(event.second.getString("action"))) {
                return event.second;
            }
        }
        return null;
    }

    private static List<String> screenViews() {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : Tracker.hits) {
            // Takes the &cd screen name of each screenview hit in send order; a screen viewed
            // twice appears twice.
            if ("screenview".equals(hit.get("&t"))) screens.add(hit.get("&cd"));
        }
        return screens;
    }

    private static List<String> flurryEvents() {
        List<String> names = new ArrayList<>();
        // Keeps only the event names; the parameter maps of the Pairs are dropped.
        for (Pair<String, Map<String, String>> event : FlurryAgent.events) names.add(event.first);
        return names;
    }

    private static MainCouponsActivity openMain() {
        // setup runs the activity through create, start and resume, and settle is called before
        // returning so the screen's startup work has run before a test clicks anything.
        MainCouponsActivity activity = Robolectric.buildActivity(MainCouponsActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void theInboxItsDownloadAndAnOpenedMessageReachGoogleAnalyticsAndFirebase() {
        MainCouponsActivity activity = openMain();
        activity.findViewById(R.id.notifications_clipboard).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The inbox counts as downloaded once its adapter holds 4 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // the screen name carries the market; the section and download events carry no label
        assertTrue(screenViews().contains("PL_Notifications"));
        Map<String, String> opened = gaEvent("InApp", "inapp_section_opened");
        assertNotNull(opened);
        assertFalse(opened.containsKey("&el"));
        // If the Firebase event were missing, firebaseEvent would return null and this line would
        // throw, so it also checks that the event was logged.
        assertFalse(firebaseEvent("InApp", "inapp_section_opened").containsKey("label"));
        assertNotNull(gaEvent("InApp", "inapp_downloaded"));

        // performItemClick needs a row view; getView with a null convertView builds a fresh one
        // for position 0, which is enough for the click listener that opens the first message.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        // The label joins three fields of the opened message with ", ", and Google Analytics and
        // Firebase must carry the same text.
        assertEquals("Market Świeży, PAPER, paper", gaEvent("InApp", "inapp_single_opened").get("&el"));
        assertEquals("Market Świeży, PAPER, paper", firebaseEvent("InApp", "inapp_single_opened").getString("label"));
    }

    @Test
    public void theNewspaperPathIsTrackedAndItsActionsReachTheMetricServer() {
        // The controller is kept, not only the activity, so the test can later pause and resume
        // the screen to make it send queued records.
        ActivityController<MainCouponsActivity> main = Robolectric.buildActivity(MainCouponsActivity.class).setup();
        MainCouponsActivity activity = main.get();
        settle();
        activity.findViewById(R.id.bottom_newspapers).performClick();
        settle();
        // The newspapers section is a fragment found by its tag; once laid out its grid holds 5
        // shop tiles, and index 3 is clicked below.
        final RecyclerView shops = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_tag_9").getView().findViewById(R.id.newspapers_grid);
        waitFor(() -> frame() && shops.getChildCount() == 5);
        // "Market Świeży", whose grid opens through the main screen
        shops.getChildAt(3).performClick();
        settle();
        Intent intent;
        // Clicking may start other activities first, so started intents are drained until the
        // newspaper grid's appears; if none matches, getNextStartedActivity returns null and the
        // loop throws.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(NewspaperGridActivity.class.getName()));
        NewspaperGridActivity grid = Robolectric.buildActivity(NewspaperGridActivity.class, intent).setup().get();
        final RecyclerView papers = (RecyclerView) grid.findViewById(R.id.newspapers_grid);
        // findViewHolderForAdapterPosition returns null until position 0 is bound after layout, so
        // the click waits for it.
        waitFor(() -> frame() && papers.findViewHolderForAdapterPosition(0) != null);
        papers.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewById(R.id.see_coupons).performClick();

        // The open event is labelled with the shop name, the view event with the newspaper id
        // 5001, and the enter event with "shop_from_newspapers_" plus the shop name.
        assertEquals("Market Świeży", gaEvent("Newspaper", "open").get("&el"));
        assertEquals("5001", gaEvent("Newspaper", "view").get("&el"));
        assertEquals("shop_from_newspapers_Market Świeży", gaEvent("Shop_from_newspapers", "enter").get("&el"));

        // back on the main screen, the queued records go to the metric server
        int sent = server.actions().size();
        // sent is the baseline, so only records posted after the resume are read, and at least 4
        // must arrive.
        main.pause().resume();
        waitFor(() -> server.actions().size() >= sent + 4);
        List<String> records = new ArrayList<>();
        for (String action : server.actions().subList(sent, server.actions().size())) {
            JsonObject record = new Gson().fromJson(action, JsonObject.class);
            // Each record is reduced to "model type model_id" for comparison as one string; a type
            // can itself be JSON text, as in the first two expected records, whose id is -1.
            records.add(record.get("model").getAsString() + " " + record.get("type").getAsString() + " " + record.get("model_id").getAsInt());
        }
        assertTrue(records.toString(), records.contains("NEWSPAPERS_SHOP_OPENED {\"shopOpen\":\"Market Świeży\"} -1"));
        assertTrue(records.toString(), records.contains("NEWSPAPERS_SINGLE_VIEW {\"newspaperId\":\"5001\"} -1"));
        assertTrue(records.toString(), records.contains("SHOP_FROM_NEWSPAPERS VIEW Market Świeży 1"));
    }

    @Test
    public void theProductsSectionReachesFlurryAndItsOpenedAndSeeAllMarkers() {
        MainCouponsActivity activity = openMain();
        activity.findViewById(R.id.bottom_products).performClick();
        settle();
        assertTrue(flurryEvents().contains("Products"));
        assertTrue(screenViews().contains("PL_Products"));
        // The opened event carries the label "1" in both Google Analytics and Firebase.
        assertEquals("1", gaEvent("Products", "opened").get("&el"));
        assertEquals("1", firebaseEvent("Products", "opened").getString("label"));

        activity.findViewById(R.id.see_all_button).performClick();
        // See all starts ProductsListActivity and records see_all_opened with the same label.
        assertEquals(ProductsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", gaEvent("Products", "see_all_opened").get("&el"));
    }
}
