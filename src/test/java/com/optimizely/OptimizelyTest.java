/*
 * Robolectric tests of the experiment SDK started with id 123 against the ServerTestCase server:
 * custom events stored while offline and sent once online, decisions against visit counts after
 * start, errors posted as a log and a meter, and events kept when a send fails. Before each test
 * any SDK left started is stopped, then the SDK is started and awaited, the client is taken, and
 * the services the start queued are drained; after each test it is stopped again. Sending happens
 * as the tests run the started OptlyIoService intents with runStartedServices.
 */
package com.optimizely;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsalio.ServerTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The experiment SDK as startOptimizely starts it, with the stand-in's data file (experiment 10,
 * seen in variation 11, and goal 7 for the custom event "onLaterClick").
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizelyTest extends ServerTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private OptimizelyClient client;

    @Before
    public void start() {
        // a test before may have left its SDK started: stop it, so that the wait sees this start
        Optimizely.getInstance().stop();
        Optimizely.startOptimizely("123", app);
        waitFor(() -> Optimizely.getState() == Optimizely.LifecycleState.STARTED);
        client = OptimizelyClient.initialize(app);
        // the start's flushes, with nothing to send yet
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    @After
    public void stop() {
        // the tests after see no SDK started
        Optimizely.getInstance().stop();
    }

    @Test
    public void eventWaitsOfflineAndIsSentOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the first event is only stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = server.experimentEvents().size();
        CustomEvents.trackEvent("onLaterClick");
        // Exactly one service intent is started, with the store action, and nothing that sends.
        assertEquals("[com.optimizely.io.action.STORE_EVENT]", runStartedServices(OptlyIoService.class).toString());
        waitFor(() -> client.getEventStore().getEvents().size() == 1);

        // Restoring the saved NetworkInfo brings the device back online; the next event sends the
        // stored one too, so the server gets sent + 2 and the store empties.
        shadowOf(cm).setActiveNetworkInfo(network);
        CustomEvents.trackEvent("onLaterClick");
        runStartedServices(OptlyIoService.class);
        waitFor(() -> client.getEventStore().getEvents().isEmpty());
        List<Map<String, String>> events = server.experimentEvents();
        assertEquals(sent + 2, events.size());
        // events.get(sent) is the first new event: n its name, g[] goal 7, x10 variation 11 of
        // experiment 10, a the id 123 and u the user id with the oeu- prefix.
        Map<String, String> event = events.get(sent);
        assertEquals("onLaterClick", event.get("n"));
        assertEquals("7", event.get("g[]"));
        assertEquals("11", event.get("x10"));
        assertEquals("123", event.get("a"));
        assertEquals("oeu-" + Optimizely.getUserId(app), event.get("u"));

        // an event no goal tracks queues nothing
        CustomEvents.trackEvent("onOtherClick");
        // No service is started at all for an event that no goal tracks.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void decisionsRecordedButNoVisitsOnceStarted() {
        // Recording decision 12 for experiment 10 changes the variation of the experiment named
        // Login.
        Optimizely.recordDecision("10", "12");
        assertEquals("12", Optimizely.getExperiments().get("Login").variationId);
        // once started, visits are no longer recorded: the count stays the data file's
        Optimizely.trackExperimentEvent("10", "11");
        // The visit count stays 1, the data file's value, despite trackExperimentEvent.
        assertEquals(1, client.getExperimentRepository().getExperimentsById().get("10").getVisitedCount());
    }

    @Test
    public void errorsLoggedAndCounted() {
        int posted = server.experimentMetrics().size();
        // One logged error gives two metric posts: the log line tagged with its category, and an
        // ErrorOccurred meter.
        client.logError(true, "Cat", "Fmt", "broken");
        Optimizely.startServices();
        runStartedServices(OptlyIoService.class);
        waitFor(() -> client.getEventStore().getLogs().isEmpty() && client.getEventStore().getTimeSeriesEvents().isEmpty()
                && server.experimentMetrics().size() == posted + 2);
        String bodies = server.experimentMetrics().subList(posted, posted + 2).toString();
        assertTrue(bodies, bodies.contains("{\"logs\":[") && bodies.contains("[Cat] broken"));
        assertTrue(bodies, bodies.contains("\"meters\":[\"ErrorOccurred\"]"));
    }

    @Test
    public void failedSendKeepsTheEvent() throws Exception {
        // Binding port 0 gets a free port and closing it leaves nothing listening there, so the
        // first send fails and the event stays stored.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("norsalio.server", "http://127.0.0.1:" + closed.getLocalPort());
        CustomEvents.trackEvent("onLaterClick");
        runStartedServices(OptlyIoService.class);
        waitFor(() -> client.getEventStore().getEvents().size() == 1);

        // the server answers, but not with 2xx
        System.setProperty("norsalio.server", server.url() + "/missing");
        Optimizely.startServices();
        runStartedServices(OptlyIoService.class);
        // Waiting for a request under /missing proves a send was tried before the check that the
        // event is still stored.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/missing/event?")));
        assertEquals(1, client.getEventStore().getEvents().size());
    }
}
