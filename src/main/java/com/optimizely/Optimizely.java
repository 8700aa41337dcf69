package com.optimizely;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.norsalio.AppConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.cache.CacheManager;
import com.optimizely.callback.AssetManager;
import com.optimizely.data.DataManager;
import com.optimizely.data.DeviceInfo;
import com.optimizely.data.ExperimentListener;
import com.optimizely.data.ExperimentRepository;
import com.optimizely.data.PreferenceStore;
import com.optimizely.data.PreferencesHelper;
import com.optimizely.events.EventStore;
import com.optimizely.events.EventsManager;
import com.optimizely.events.LogService;
import com.optimizely.events.TimeSeriesEventsManager;
import com.optimizely.integration.DecisionFactory;
import com.optimizely.integration.ExperimentDecision;
import com.optimizely.integration.Integration;
import com.optimizely.integration.SessionTracker;
import com.optimizely.logging.LogListener;
import com.optimizely.network.FileDownloader;
import com.optimizely.tracking.EventTracker;
import com.optimizely.tracking.TrackingStore;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Process-wide SDK state held by a lazily created singleton. The static API methods always act on
 * getInstance(), not on any other Optimizely object.
 */
public class Optimizely {
    // identify our own log messages
    private static Logger logger = Logger.getLogger("Optimizely Logging");

    /**
     * enum used to track SDK lifecycle state
     */
    public enum LifecycleState {
        NOT_STARTED,
        STARTING,
        STARTED,
        STOPPED,
        RESTARTING
    }

    EditorViewBridge viewBridge;  // the bridge to the ui objects
    public Application application;      // a reference to the app passed in
    boolean active = true;
    boolean verboseLogging;

    String projectId;
    String apiToken;
    private static boolean enabled = true;
    private static boolean robolectricChecked = false;
    private static boolean robolectric = false;

    /**
     * Two minutes: 1000 * 60 * 2 = 120,000 ms.
     */
    private long sessionTimeoutMillis = 1000 * 60 * 2;

    /**
     * Two seconds: 1000 * 2 = 2,000 ms.
     */
    private int dispatchIntervalMillis = 1000 * 2;

    private boolean sessionTrackingEnabled = true;

    private boolean sessionStarted = false;

    private boolean editorEnabled = false;

    private boolean liveEditEnabled = true;

    private boolean trackingEnabled = true;

    private boolean debugMode = false;

    private boolean pendingFlush = false;

    private boolean autoFlush = true;

    RunningMode runningMode = RunningMode.NORMAL; //default running mode

    LifecycleState state = LifecycleState.NOT_STARTED;

    private ExperimentListener experimentListener = new ExperimentListener(this);

    /**
     * Helper to load/save experiment data
     */
    ExperimentRepository experimentRepository = new ExperimentRepository(this, experimentListener);

    CacheManager cacheManager = new CacheManager(this);

    AssetManager assetManager = new AssetManager(this);

    /**
     * Helper for third-party integrations
     */
    DecisionFactory integrationManager = new DecisionFactory(this);

    private SessionTracker sessionTracker = new SessionTracker(this);

    Context context;

    private Handler handler;

    Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    LogService logIntents;

    EventsManager eventIntents;

    TimeSeriesEventsManager errorEvents;

    OkHttpClient httpClient;

    /**
     * the socket to the editor
     */
    EditorSocket socketClient;

    EventStore eventStore;

    /**
     * A reference to the user ID
     */
    String userId;

    EventTracker dataStore;

    DataManager dataManager;

    TrackingStore trackingStore;

    LogListener logListener;

    static Optimizely instance;

    /**
     * Synchronized so that concurrent first calls create only one instance. An OptimizelyClient
     * built through initialize is never stored here.
     */
    static synchronized Optimizely getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new Optimizely();
            return instance;
        }
    }

    Optimizely() {

    }

    /**
     * Keeps the project id where OptimizelyClient reads it and builds the client; once the data file
     * from the experiment host is downloaded (off the main thread) and loaded, joins this instance
     * to the client's parts, marks it STARTED and starts the flush services. Without a data file it
     * stays unstarted.
     */
    public static void startOptimizely(String projectId, final Application application) {
        PreferencesHelper.getPreferenceStore(application).putString("com.optimizely.PROJECT_ID", projectId);
        final OptimizelyClient client = OptimizelyClient.initialize(application);
        final String url = (AppConfig.getServerUrl() != null ? AppConfig.getServerUrl() : "https://events.telemetry.example")
                + "/json/" + projectId + ".json";
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return new FileDownloader<>(client, 2500, FileDownloader.STRING_CONVERTER).download(client.getHttpClient(), url).first;
            }

            @Override
            protected void onPostExecute(String dataFile) {
                if (dataFile == null) return;
                client.getExperimentRepository().loadDataFile(dataFile);
                Optimizely instance = getInstance();
                instance.context = application;
                instance.experimentRepository = client.getExperimentRepository();
                instance.eventIntents = client.getEventIntents();
                instance.errorEvents = client.getErrorEvents();
                instance.logIntents = client.getLogService();
                instance.state = LifecycleState.STARTED;
                startServices();
            }
        }.execute();
    }

    /**
     * Does nothing until a context is set. Time-series and log flushes start in every mode, but
     * the events flush starts only in normal mode and once an events manager exists.
     */
    public static void startServices() {
        Optimizely instance = getInstance();
        Context context = instance.getContext();
        if(context != null) {
            context.startService(OptlyIoService.getFlushTsEventsIntent(context));
            context.startService(OptlyIoService.getFlushLogsIntent(context));
            if (Optimizely.getRunningMode() == RunningMode.NORMAL) {
                if(instance.eventIntents != null)
                    context.startService(OptlyIoService.getFlushEventsIntent(context));
            }
        }
    }

    public static RunningMode getRunningMode(){
        return getInstance().runningMode;
    }

    public void setRunningMode(RunningMode runningMode){
        this.runningMode = runningMode;
    }

    public static LifecycleState getState(){
        return getInstance().state;
    }

    public void setState(LifecycleState state){
        this.state = state;
    }

    /**
     * Builds a new map on each call, empty when no repository is set. Experiments whose decision
     * is inactive or in the disabled state are left out.
     */
    public static Map<String, ExperimentDecision> getExperiments() {
        Map<String, ExperimentDecision> experiments = new HashMap<>();
        ExperimentRepository repository = getInstance().getExperimentRepository();
        if(repository != null) {
            Map<String, OptimizelyExperiment> exps = repository.getExperiments();
            for(String key : exps.keySet()) {
                OptimizelyExperiment experiment = exps.get(key);
                if(experiment != null) {
                    ExperimentDecision decision = DecisionFactory.createDecision(repository, experiment);
                    if(decision.active && !decision.state.equals("optimizelyExperimentDataStateDisabled")) {
                        experiments.put(key, decision);
                    }
                }
            }
        }

        return experiments;
    }

    /**
     * Hands the experiment and variation to the experiment repository.
     * This call only has an effect when Optimizely is in preview or normal mode
     * and has not been started or is restarting.
     *
     * @param experimentId      The string ID of the experiment.
     * @param variationId       The string ID of the variation.
     */
    public static void trackExperimentEvent(String experimentId, String variationId) {
        // Edit mode drops the call, and so do the STARTING, STARTED and STOPPED states.
        boolean valid = (Optimizely.getInstance().runningMode == RunningMode.NORMAL || Optimizely.getInstance().runningMode == RunningMode.PREVIEW);
        valid &= (Optimizely.getInstance().state == LifecycleState.NOT_STARTED || Optimizely.getInstance().state == LifecycleState.RESTARTING);
        if(valid) {
            getInstance().experimentRepository.trackExperiment(experimentId, variationId);
        }
    }

    /**
     * Records the custom event. In edit mode it is also sent to the editor.
     * The event is only queued once Optimizely has been started.
     *
     * @param eventName the name of the tracked event
     */
    public static void trackEvent(String eventName) {
        // A null name is ignored before anything is sent or logged.
        if(eventName == null) return;
        Optimizely instance = getInstance();
        // In edit mode the event reaches the editor even before Optimizely is started.
        if(instance.isEditMode() && instance.socketClient != null) {
            JsonObject data = new JsonObject();
            data.addProperty("action", "trackEvent");
            data.addProperty("description", eventName);
            instance.socketClient.sendObjectImmediate(data);
        }
        // The event is queued only while isStarted() holds, which includes STARTING and
        // RESTARTING.
        if(instance.isStarted() && instance.eventIntents != null) {
            EventsManager eventsManager = instance.getEventIntents();
            Intent intent = eventsManager.customEventIntent(eventName,
                    eventsManager.findGoal(eventName, EventsManager.GoalType.CUSTOM_EVENT));
            if(intent != null) {
                getInstance().getContext().startService(intent);
            }

            // start the flush services right away when the device is online
            if (intent != null && !DeviceInfo.isOffline(instance.getContext())) {
                // Flushes start right away only when an intent was queued and the device is
                // online.
                startServices();
            }
        } else {
            instance.log(true, "Optimizely Logging", "Warning! Optimizely.trackEvent called before" +
                    "Optimizely.startOptimizely. This event will not be tracked.");
        }
    }

    public static void recordDecision(String experiment, String decision) {
        Optimizely instance = Optimizely.getInstance();
        if(instance.experimentRepository != null) {
            instance.experimentRepository.storeDecision(experiment, decision);
        }
    }

    public static void registerIntegration(Integration integration){
        Optimizely.getInstance().integrationManager.register(integration);
    }

    /**
     * The result is cached after the first call. Passing false to Class.forName checks for the
     * class without initializing it.
     */
    static boolean isRobolectric() {
        if (robolectricChecked) {
            return robolectric;
        }
        try {
            Class.forName("org.robolectric.Robolectric", false, ClassLoader.getSystemClassLoader());
            robolectric = true;
        } catch (ClassNotFoundException e) {
            robolectric = false;
        }
        robolectricChecked = true;
        return robolectric;
    }

    public static String getUserId(Context context) {
        return getInstance().resolveUserId(context);
    }

    public LogService getLogService(){
        return logIntents;
    }

    public CacheManager getCacheManager(){
        return cacheManager;
    }

    public AssetManager getAssetManager(){
        return assetManager;
    }

    /**
     * Log an error message. The {@code message} param is formatted
     * with {@link String#format(String, Object...)} and prefixed with the category.
     * Once Optimizely is started, the message is also queued for the remote log and,
     * in normal mode, an error event is recorded.
     *
     * @param shouldLog passed on with the remote log entry
     * @param category category prefixed to the message
     * @param format passed on with the remote log entry
     * @param message the message - accepts formatting options
     * @param args    format options
     */
    public void logError(boolean shouldLog,
                         String category,
                         String format,
                         String message,
                         Object... args) {

        // message is a format string, so a literal % must be written as %%, or String.format
        // throws.
        String formatted = String.format("[%1$s] %2$s", category, String.format(message, args));

        if (isStarted()) {
            // queue the message for the remote log
            if (logIntents != null) {
                // The remote entry carries the already formatted text. The console line below is
                // formatted again from message and args.
                Intent i = logIntents.logIntent(format, formatted, shouldLog);
                if (i != null) context.startService(i);
            }

            if (runningMode == RunningMode.NORMAL) {
                // record an error event
                Intent i = errorEvents.metricIntent(TimeSeriesEventsManager.TimeSeriesEvent.ERROR_OCCURRED);
                if (i != null) context.startService(i);
            }
        }

        this.log(true, category, "(ERROR) " + message, args);
    }

    public void logInfo(String category,
                        String message,
                        Object... args) {
        String formatted = String.format(message, args);
        // The listener is called before log(), so it receives info messages even when log()
        // returns early because verbose logging is off.
        if (this.logListener != null)
            logListener.onInfo(String.format("[%s] %s", category, formatted));

        this.log(false, category, message, args);
    }

    public void logDebug(String category,
                        String message,
                        Object... args) {
        this.log(false, category, message, args);
    }


    /**
     * Log a message.  The {@code message} param is formatted with the arguments
     * by {@link String#format(String, Object...)}.
     * The message is only logged to the console with verbose logging or in preview mode.
     *
     * @param shouldLog whether to log the message as an error
     * @param category category prefixed to the message
     * @param message the message - accepts formatting options
     * @param args    format options
     */
    public void log(boolean shouldLog,
                    String category,
                    String message,
                    Object... args) {

        // This reads the singleton's running mode, not this object's field. Without verbose
        // logging or preview mode nothing is written, and the listener's onError is not called
        // either.
        if (!(verboseLogging || getRunningMode() == RunningMode.PREVIEW))
            return;

        message = String.format("[%1$s] %2$s", category, String.format(message, args));

        if (shouldLog) {
            logErrorMessage(message);
            if (logListener != null) logListener.onError(message);
        } else
            logDebugMessage(message);
    }

    /**
     * Stop Optimizely: unregisters the activity lifecycle callbacks and
     * removes pending handler messages.
     */
    @TargetApi(14)
    public void stop() {
        // STOPPED makes isStarted() false, so trackEvent and logError stop queuing work.
        state = LifecycleState.STOPPED;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The project ID for this Optimizely Project (if set).
     *
     * @return The Optly project ID we are using, or an empty string if it is not set.
     */
    public String getProjectId() {
        // Returns "" rather than null, so callers cannot tell an unset ID from an empty one.
        if (projectId == null) {
            log(true, "Optimizely Logging", "Tried to access project ID while Optimizely was not initialized. Returning dummy id");
            return "";
        }

        return projectId;
    }

    /**
     * @return The API token, or an empty string if it is not set.
     */
    public String getApiToken() {
        if (apiToken == null) {
            log(true, "Optimizely Logging", "Tried to access API token while Optimizely was not initialized. Returning dummy token");
            return "";
        }

        return apiToken;
    }

    private static void logErrorMessage(String message) {
        Log.e("Optimizely Logging", message);
        if (isRobolectric()) {
            logger.log(Level.SEVERE, message);
        }
    }

    private static void logDebugMessage(String message) {
        Log.d("Optimizely Logging", message);
        if (isRobolectric()) {
            logger.log(Level.INFO, message);
        }
    }

    public ExperimentRepository getExperimentRepository() {
        return experimentRepository;
    }

    public TimeSeriesEventsManager getErrorEvents() {
        return errorEvents;
    }

    public EventsManager getEventIntents() {
        return eventIntents;
    }

    public DecisionFactory getIntegrationManager(){
        return integrationManager;
    }

    public EventStore getEventStore(){
        return eventStore;
    }

    /**
     * The ID is taken from the cached userId first, then the stored PPID, then a stored or newly
     * generated UUID. The first result is cached, so a PPID stored later is not picked up by this
     * object.
     */
    public String resolveUserId(Context context) {
        if(context == null) {
            log(true, "User ID", "Context can't be null.");
            return null;
        }
        if (userId != null) {
            return userId;
        }
        String id = getPpid(context);
        if(id == null){
            id = loadOrCreateUserId(context);
        }
        userId = id;
        return id;
    }

    public String getPpid(Context context){
        if(context == null) {
            log(true, "PPID", "Context can't be null.");
            return null;
        }
        else {
            PreferenceStore pref = PreferencesHelper.getPreferenceStore(context);
            return pref.getString("OptimizelyPPID", null);
        }
    }

    public String loadOrCreateUserId(Context context){
        String id = null;
        if(context == null) {
            log(true, "User ID", "Context can't be null.");
            return null;
        }
        else {
            PreferenceStore pref = PreferencesHelper.getPreferenceStore(context);
            id = pref.getString("OptimizelyUserId", null);
            if (id == null) {
                // The random UUID is written back under "OptimizelyUserId" so that later calls
                // return the same ID.
                id = UUID.randomUUID().toString();
                pref.putString("OptimizelyUserId", id);
            }
        }
        return id;
    }

    public EventTracker getDataStore(Context context) {
        // Created once with the first context's preference store; contexts passed on later calls
        // are ignored.
        if(dataStore == null) {
            dataStore = new EventTracker(this, PreferencesHelper.getPreferenceStore(context), getDataManager());
        }
        return dataStore;
    }

    public DataManager getDataManager() {
        if(dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }

    public Context getContext(){
        return context;
    }
    public Boolean isEditMode() {
        return runningMode == RunningMode.EDIT;
    }

    public boolean isRecordingEnabled() {
        // Needs both the editor flag and a network connection, so it turns false whenever the
        // device is offline.
        return editorEnabled && !DeviceInfo.isOffline(getContext());
    }

    public boolean isLiveEditEnabled() {
        return liveEditEnabled;
    }

    public int getDispatchIntervalMillis(){
        return dispatchIntervalMillis;
    }

    public Application getApplication(){
        return application;
    }

    public boolean isStarted(){
        // STARTING, STARTED and RESTARTING all count as started.
        return state != LifecycleState.NOT_STARTED && state != LifecycleState.STOPPED;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public SessionTracker getSessionTracker(){
        return sessionTracker;
    }

    public LogListener getLogListener(){
        return logListener;
    }

    public TrackingStore getTrackingStore(){
        return trackingStore;
    }

    /**
     *  the Socket client instance
     */
    public EditorSocket getSocketClient() { return socketClient; }

    public void setSocketClient(EditorSocket socket) { this.socketClient = socket; }

    // set the ui access bridge
    public void setViewBridge(EditorViewBridge bridge) { this.viewBridge = bridge; }
}
