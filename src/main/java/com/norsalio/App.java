package com.norsalio;

import android.app.Application;
import android.content.Context;

import com.norsalio.analytics.AnalyticsTracker;
import com.norsalio.analytics.FlurryTracker;
import com.norsalio.analytics.OfflineEventTracker;
import com.norsalio.connection.client.ApiClient;
import com.norsalio.connection.client.MetricClient;
import com.norsalio.connection.interfaces.APIEndpointInterface;
import com.norsalio.data.AccountManager;
import com.norsalio.data.ActionReporter;
import com.norsalio.data.CategoryLoader;
import com.norsalio.data.ConfigLoader;
import com.norsalio.data.CouponLoader;
import com.norsalio.data.DeviceInfo;
import com.norsalio.data.FavouritesController;
import com.norsalio.data.LocationController;
import com.norsalio.data.NewspapersController;
import com.norsalio.data.NotificationsController;
import com.norsalio.data.ProductsManager;
import com.norsalio.data.ShopsManager;
import com.norsalio.models.ResponseError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.optimizely.Optimizely;
import com.orhanobut.hawk.Hawk;

import java.lang.annotation.Annotation;

import de.greenrobot.event.EventBus;
import retrofit2.Response;

/**
 * Creates the shared objects once and hands them out through static getters. Several getters
 * return the same object. Every object with onEvent handlers is registered on the event bus here.
 */
public class App extends Application {

    private static App instance;
    private static EventBus eventBus;

    private static FlurryTracker flurryTracker;
    private static DeviceInfo deviceInfo;
    private static AccountManager accountManager;
    private static ProductsManager productsManager;
    private static FavouritesController favouritesController;
    private static CouponLoader couponLoader;
    private static NewspapersController newspapersController;
    private static ConfigLoader configLoader;
    private static ShopsManager shopsManager;
    private static NotificationsController notificationsController;
    private static CategoryLoader categoryLoader;
    private static LocationController locationController;

    private ActionReporter actionReporter;

    /**
     * Screen width in pixels, measured once by AppUtils.getScreenWidth; 0 until measured.
     */
    public int screenWidth = 0;

    /**
     * Set once the products section has been opened; the products tab badge shows until then.
     */
    public boolean productsSectionOpened = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The store must be ready before any object below is built, since their constructors read
        // it.
        Hawk.init(this).build();

        eventBus = new EventBus();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Built first: the account manager reports to Flurry on login.
        flurryTracker = new FlurryTracker(this);

        deviceInfo = new DeviceInfo(this);
        accountManager = new AccountManager(this);
        productsManager = new ProductsManager(this);
        favouritesController = new FavouritesController(this);
        couponLoader = new CouponLoader(this);
        newspapersController = new NewspapersController(this);
        configLoader = new ConfigLoader(this);
        shopsManager = new ShopsManager(this);
        notificationsController = new NotificationsController(this);
        categoryLoader = new CategoryLoader(this);
        locationController = new LocationController(this);

        // Reads the account manager, and is read in turn by the offline tracker below.
        actionReporter = new ActionReporter(this);

        eventBus.register(accountManager);
        eventBus.register(couponLoader);
        eventBus.register(favouritesController);
        eventBus.register(locationController);
        eventBus.register(shopsManager);
        eventBus.register(new AnalyticsTracker(this));
        eventBus.register(new OfflineEventTracker(this));

        // The experiment SDK starts only when a project id is set.
        if (AppConfig.getExperimentProjectId() != null) {
            Optimizely.startOptimizely(AppConfig.getExperimentProjectId(), this);
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public APIEndpointInterface createApi(Context context) {
        return ApiClient.getInstance().getRetrofit(context).create(APIEndpointInterface.class);
    }

    /**
     * The API on the metric host, used only to send the queued actions.
     */
    public APIEndpointInterface createMetricApi() {
        return MetricClient.getInstance().getRetrofit().create(APIEndpointInterface.class);
    }

    /**
     * Drops both Retrofit instances, so the next request builds them again with the current market
     * and base URL.
     */
    public void clearConnectionCaches() {
        ApiClient.getInstance().reset();
        MetricClient.getInstance().reset();
    }

    public ActionReporter getActionReporter() {
        return actionReporter;
    }

    /**
     * Reads the error body of a failed response. Returns null when there is none or it cannot be
     * read.
     */
    public static ResponseError parseError(Response<?> response) {
        if (response.errorBody() == null) return null;
        try {
            return ApiClient.getInstance().getRetrofit(instance)
                    .<ResponseError>responseBodyConverter(ResponseError.class, new Annotation[0])
                    .convert(response.errorBody());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AccountManager getAccountManager() {
        return accountManager;
    }

    public static AccountManager getUserSettings() {
        return accountManager;
    }

    public static ProductsManager getProductsManager() {
        return productsManager;
    }

    public static FlurryTracker getFlurryTracker() {
        return flurryTracker;
    }

    public static FlurryTracker getScreenTracker() {
        return flurryTracker;
    }

    public static FavouritesController getFavouritesController() {
        return favouritesController;
    }

    public static FavouritesController getClipboardRepository() {
        return favouritesController;
    }

    public static FavouritesController getFavouriteShopsStore() {
        return favouritesController;
    }

    public static CouponLoader getOffersManager() {
        return couponLoader;
    }

    public static NewspapersController getNewspapersController() {
        return newspapersController;
    }

    public static NewspapersController getNewspapersManager() {
        return newspapersController;
    }

    public static DeviceInfo getDeviceStatus() {
        return deviceInfo;
    }

    public static DeviceInfo getConnectionManager() {
        return deviceInfo;
    }

    public static ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public static ShopsManager getShopsManager() {
        return shopsManager;
    }

    public static NotificationsController getNotificationsManager() {
        return notificationsController;
    }

    public static NotificationsController getNotificationsController() {
        return notificationsController;
    }

    public static CategoryLoader getCategoryLoader() {
        return categoryLoader;
    }

    public static LocationController getLocationController() {
        return locationController;
    }

    public static LocationController getLocationProvider() {
        return locationController;
    }
}
