package com.optimizely;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.norsalio.ServerTestCase;
import com.optimizely.events.TimeSeriesEventsManager.TimeSeriesEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptimizelyTest extends ServerTestCase {

    private static final String DATA_FILE = "{\"experiments\":[{\"experimentId\":\"10\",\"description\":\"Login\",\"active\":true}],"
            + "\"goals\":[{\"id\":7,\"type\":\"CUSTOM_EVENT\",\"elementIds\":[\"onLaterClick\"],\"experimentIds\":[\"10\"]}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private OptimizelyClient client;
    private Optimizely o;
    private IntentHandler handler;

    @Before
    public void setUp() throws Exception {
        // both singletons outlive a test: start each test from none
        Field client2 = OptimizelyClient.class.getDeclaredField("instance2");
        client2.setAccessible(true);
        client2.set(null, null);
        Optimizely.instance = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.optimizely.PROJECT_ID", "123").commit();
    }

    private void start() {
        client = OptimizelyClient.initialize(app);
        client.getExperimentRepository().loadDataFile(DATA_FILE);
        o = Optimizely.getInstance();
        o.experimentRepository = client.getExperimentRepository();
        o.context = app;
        o.eventIntents = client.getEventIntents();
        handler = new IntentHandler(app, client, (AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the started service intents, as OptlyIoService would; returns their actions. */
    private List<String> runServices() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction().replace("com.optimizely.io.action.", ""));
            handler.handleIntent(intent);
        }
        return actions;
    }

    /** The login screen's custom event, after the user saw variation 11 of experiment 10. */
    private void trackLaterClick() {
        Optimizely.trackExperimentEvent("10", "11");
        o.state = Optimizely.LifecycleState.STARTED;
        d_2.a("onLaterClick");
    }

    @Test
    public void decisionsAndVisitedExperimentsRecorded() {
        start();
        Optimizely.trackExperimentEvent("10", "11");
        Optimizely.recordDecision("10", "12");
        assertEquals(1, client.getExperimentRepository().getExperimentsById().get("10").getVisitedCount());
        assertEquals("12", Optimizely.getExperiments().get("Login").variationId);

        // once started, visits are no longer recorded
        o.state = Optimizely.LifecycleState.STARTED;
        Optimizely.trackExperimentEvent("10", "11");
        assertEquals(1, client.getExperimentRepository().getExperimentsById().get("10").getVisitedCount());
    }

    @Test
    public void customEventQueuedThenSent() {
        start();
        trackLaterClick();
        assertEquals("[STORE_EVENT, FLUSH_TS_EVENTS, FLUSH_LOGS, FLUSH_EVENTS]", runServices().toString());
        Map<String, String> event = server.experimentEvents().get(server.experimentEvents().size() - 1);
        assertEquals("onLaterClick", event.get("n"));
        assertEquals("7", event.get("g[]"));
        assertEquals("11", event.get("x10"));
        assertEquals("123", event.get("a"));
        assertTrue(client.getEventStore().getEvents().isEmpty());

        // an event no goal tracks queues nothing
        d_2.a("onOtherClick");
        assertTrue(runServices().isEmpty());
    }

    @Test
    public void offlineEventQueuedWithoutSending() {
        start();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        trackLaterClick();
        assertEquals("[STORE_EVENT]", runServices().toString());
        assertEquals(1, client.getEventStore().getEvents().size());
    }

    @Test
    public void metricsPosted() {
        start();
        handler.handleIntent(client.getErrorEvents().metricIntent(TimeSeriesEvent.START_SUCCESS));
        handler.handleIntent(OptlyIoService.getFlushTsEventsIntent(app));
        String body = server.experimentMetrics().get(server.experimentMetrics().size() - 1);
        assertTrue(body, body.contains("\"meters\":[\"StartSuccess\"]"));
        assertTrue(client.getEventStore().getTimeSeriesEvents().isEmpty());
    }

    @Test
    public void logsStoredAndSent() {
        start();
        handler.handleIntent(client.getLogService().logIntent("Fmt", "[Cat] broken", true));
        assertEquals(1, client.getEventStore().getLogs().size());
        handler.handleIntent(OptlyIoService.getFlushLogsIntent(app));
        String body = server.experimentMetrics().get(server.experimentMetrics().size() - 1);
        assertTrue(body, body.startsWith("{\"logs\":[") && body.contains("[Cat] broken"));
        assertTrue(client.getEventStore().getLogs().isEmpty());
    }

    @Test
    public void failedSendKeepsQueues() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("norsalio.server", "http://127.0.0.1:" + closed.getLocalPort());
        start();
        trackLaterClick();
        handler.handleIntent(client.getErrorEvents().metricIntent(TimeSeriesEvent.ERROR_OCCURRED));
        handler.handleIntent(client.getLogService().logIntent("Fmt", "lost", false));
        runServices();
        assertEquals(1, client.getEventStore().getEvents().size());
        assertEquals(1, client.getEventStore().getTimeSeriesEvents().size());
        assertEquals(1, client.getEventStore().getLogs().size());

        // the server answers, but not with 2xx
        System.setProperty("norsalio.server", server.url() + "/missing");
        handler.handleIntent(OptlyIoService.getFlushEventsIntent(app));
        assertEquals(1, client.getEventStore().getEvents().size());
        List<String> requests = server.requests();
        assertTrue(requests.get(requests.size() - 1).startsWith("/missing/event?"));
    }

    @Test
    public void userIdKept() {
        String id = Optimizely.getUserId(app);
        assertNotNull(id);
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("OptimizelyUserId", null));
        Optimizely.instance = null;
        assertEquals(id, Optimizely.getUserId(app));
    }
}
