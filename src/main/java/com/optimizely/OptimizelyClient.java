/*
 * Builds the client that startOptimizely uses to download and load the data file. The constructor
 * creates one EventStore and hands it to the event, time-series and log managers. It also sets up
 * an HTTP client and reads the project id and verbose flag from preferences. Its logging overrides
 * forward to Optimizely.instance only once that instance is STARTED, so messages logged before
 * start-up are dropped.
 */
package com.optimizely;

import android.content.Context;

import com.optimizely.data.ExperimentListener;
import com.optimizely.data.ExperimentRepository;
import com.optimizely.data.PreferencesHelper;
import com.optimizely.events.EventStore;
import com.optimizely.events.EventsManager;
import com.optimizely.events.LogService;
import com.optimizely.events.TimeSeriesEventsManager;
import com.optimizely.integration.DecisionFactory;
import com.optimizely.network.LoggingInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.util.Arrays;

/**
 * A second singleton, held in instance2 and kept apart from Optimizely.instance. It is kept while
 * initialize is called with the same context; another context (a new Application, as each test
 * under Robolectric makes) builds a new one.
 */
public class OptimizelyClient extends Optimizely {

    private static OptimizelyClient instance2;

    private OptimizelyClient(Context context) {
        this.context = context;
        runningMode = RunningMode.NORMAL;
        state = LifecycleState.NOT_STARTED;
        // Created before the managers below, because each of them is given this same store.
        eventStore = new EventStore(this);
        errorEvents = new TimeSeriesEventsManager(this, eventStore);
        eventIntents = new EventsManager(this, eventStore);
        integrationManager = new DecisionFactory(this);
        experimentRepository = new ExperimentRepository(this, new ExperimentListener(this));
        logIntents = new LogService(this, eventStore);
        if(httpClient == null) {
            // Offers HTTP/2 first, with HTTP/1.1 as the fallback.
            httpClient = new OkHttpClient.Builder().protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)).build();
        }
        // When the DUMP_NETWORK preference is true, the client is rebuilt with a
        // LoggingInterceptor; newBuilder carries over the protocol list set above.
        if(PreferencesHelper.getPreferenceStore(context).getBoolean("com.optimizely.DUMP_NETWORK")){
            httpClient = httpClient.newBuilder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }
        // Reads the id that startOptimizely stores just before calling initialize; this gives an
        // empty string if none was stored.
        projectId = PreferencesHelper.getPreferenceStore(context).getString("com.optimizely.PROJECT_ID", "");
        verboseLogging = PreferencesHelper.getPreferenceStore(context).getBoolean("com.optimizely.VERBOSE_LOGGING");
    }

    @Override
    public void logDebug(String category, String message, Object... args) {
        // The instance null check comes first because Optimizely.getState calls getInstance, which
        // would otherwise create the base singleton. The state checked is the base singleton's,
        // not this client's.
        if(Optimizely.instance != null && Optimizely.getState() == LifecycleState.STARTED) {
            Optimizely.instance.logDebug(category, message, args);
        }
    }

    @Override
    public void log(boolean shouldLog, String category, String message, Object... args) {
        if(Optimizely.instance != null && Optimizely.getState() == LifecycleState.STARTED) {
            Optimizely.instance.log(shouldLog, category, message, args);
        }
    }

    @Override
    public void logInfo(String category, String message, Object... args) {
        if(Optimizely.instance != null && Optimizely.getState() == LifecycleState.STARTED) {
            Optimizely.instance.logInfo(category, message, args);
        }
    }

    @Override
    public void logError(boolean shouldLog, String category, String format, String message, Object... args) {
        if(Optimizely.instance != null && Optimizely.getState() == LifecycleState.STARTED) {
            Optimizely.instance.logError(shouldLog, category, format, message, args);
        }
    }

    public static OptimizelyClient initialize(Context context) {
        // The contexts are compared by reference. For example, a second Application object yields
        // a fresh client with its own EventStore and managers, replacing the one held before.
        if(instance2 == null || instance2.context != context) {
            instance2 = new OptimizelyClient(context);
        }
        return instance2;
    }

}
