/*
 * Checks ActionReporter, which App hands out through getActionReporter. recordAction stores a
 * record with model, type and id, plus the time, app version, device model, radio states and
 * stored location. flushActions posts a batch of at most five records to the metric endpoint, a
 * call the main screen also makes when it resumes. The helpers read what the server received:
 * parsed actions after a baseline, their model ids, and the /pl/m/t? requests in the log.
 * useServer points the app at another address through a system property and clears App's
 * connection caches so later requests use it.
 */
package com.norsalio.data;

import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsalio.App;
import com.norsalio.ServerTestCase;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The offline action queue: each record carries the device state, the main screen sends it to the
 * metric endpoint, a sent batch is cleared and a failed one is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionReporterTest extends ServerTestCase {

    /**
     * from is a count taken before the step under test, so the subList holds only records posted
     * afterwards, each parsed as a JSON object.
     */
    private static List<JsonObject> sentSince(int from) {
        List<JsonObject> sent = new ArrayList<>();
        for (String action : server.actions().subList(from, server.actions().size())) {
            sent.add(new Gson().fromJson(action, JsonObject.class));
        }
        return sent;
    }

    private static List<Integer> ids(List<JsonObject> records) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject record : records) ids.add(record.get("model_id").getAsInt());
        return ids;
    }

    private static List<String> metricRequests() {
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith("/pl/m/t?")) found.add(request);
        }
        return found;
    }

    private static void useServer(String url) {
        System.setProperty("norsalio.server", url);
        // The caches are cleared after the property is set, so the next connection is built with
        // the new address in place.
        App.getInstance().clearConnectionCaches();
    }

    @Test
    public void aRecordCarriesTimeVersionRadiosAndLocationAndTheMainScreenSendsIt() throws Exception {
        // a city chosen on the localisation screen, and Wi-Fi on
        Hawk.put("stored_location", new LatLng(52.2297, 21.0122));
        Hawk.put("stored_city", "Warszawa");
        Hawk.put("wifi_enabled", true);
        ActivityController<MainCouponsActivity> main = Robolectric.buildActivity(MainCouponsActivity.class).setup();
        settle();
        // a location without a city leaves "city" out
        Hawk.put("stored_city", "");
        App.getInstance().getActionReporter().recordAction("SHOP", "LOGO_VIEW", 7);

        int sent = server.actions().size();
        // before marks when sending began; a record's time, parsed as UTC yyyy-MM-dd HH:mm:ss,
        // must lie within 120000 ms, two minutes, of it.
        long before = System.currentTimeMillis();
        main.pause().resume();
        waitFor(() -> server.actions().size() > sent);
        settle();

        JsonObject inbox = null, logo = null;
        // The loop keeps the last IN_APP and the last SHOP record among those sent.
        for (JsonObject record : sentSince(sent)) {
            if (record.get("model").getAsString().equals("IN_APP")) inbox = record;
            if (record.get("model").getAsString().equals("SHOP")) logo = record;
        }
        // the inbox the main screen downloaded at its start
        assertEquals("DOWNLOADED", inbox.get("type").getAsString());
        assertEquals(1, inbox.get("model_id").getAsInt());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(Math.abs(before - utc.parse(inbox.get("time").getAsString()).getTime()) < 120000);
        assertEquals("4.3.4", inbox.get("app_version").getAsString());
        assertEquals(Build.MODEL, inbox.get("device_model").getAsString());
        assertTrue(inbox.get("wifi_enabled").getAsBoolean());
        // Only Wi-Fi was set, so GPS, Bluetooth and mobile data all read false.
        assertFalse(inbox.get("gps_enabled").getAsBoolean());
        assertFalse(inbox.get("bluetooth_enabled").getAsBoolean());
        assertFalse(inbox.get("gsm_internet_enabled").getAsBoolean());
        assertEquals(52.2297, inbox.get("lat").getAsDouble(), 1e-9);
        assertEquals(21.0122, inbox.get("lng").getAsDouble(), 1e-9);
        assertEquals("Warszawa", inbox.get("city").getAsString());

        assertEquals("LOGO_VIEW", logo.get("type").getAsString());
        assertEquals(7, logo.get("model_id").getAsInt());
        assertEquals(52.2297, logo.get("lat").getAsDouble(), 1e-9);
        // The logo record was made after the city was cleared, so it keeps the location but has no
        // city key.
        assertFalse(logo.has("city"));

        // the metric request itself names the app version, the device and its place
        List<String> requests = metricRequests();
        // The newest metric request is checked for version=6, device=2 and the stored coordinates.
        String request = requests.get(requests.size() - 1);
        assertTrue(request, request.contains("version=6") && request.contains("device=2")
                && request.contains("lat=52.2297") && request.contains("lng=21.0122"));
    }

    @Test
    public void aBatchThatFailsIsKeptAndSentAgainThenClearedAndAnEmptyQueueSendsNothing() {
        ActionReporter queue = App.getInstance().getActionReporter();
        // Six records are queued, one more than the five sent in a batch.
        for (int i = 1; i <= 6; i++) {
            queue.recordAction("SHOP", "LOGO_VIEW", i);
        }
        int sent = server.actions().size();

        String up = server.url();
        // Nothing is expected to listen on port 1, so this flush fails and the batch must stay
        // queued.
        useServer("http://127.0.0.1:1");
        queue.flushActions();
        settle();
        // another action arrives while the batch waits
        queue.recordAction("SHOP", "LOGO_VIEW", 7);

        // back online: the same five are sent, then the rest
        useServer(up);
        queue.flushActions();
        waitFor(() -> server.actions().size() == sent + 5);
        settle();
        // The retry sends ids 1 to 5, not 2 to 6 or a set that includes 7, so the failed batch was
        // kept in order; the next flush sends the rest, 6 and 7.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(sentSince(sent)));
        queue.flushActions();
        waitFor(() -> server.actions().size() == sent + 7);
        settle();
        assertEquals(Arrays.asList(6, 7), ids(sentSince(sent + 5)));

        // nothing left: no request goes out
        int requests = metricRequests().size();
        // With the queue empty, flushActions sends no metric request, so the count stays the same.
        queue.flushActions();
        settle();
        assertEquals(requests, metricRequests().size());
    }
}
