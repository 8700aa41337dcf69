/*
 * Lazily builds and caches a Retrofit client for metrics calls, shared through a double-checked
 * singleton and dropped by reset. Unlike the main API client it needs no Context. The base URL is
 * the configured server URL when one is set, otherwise a fixed metrics host, and no lang parameter
 * is added. Its interceptor adds the same fixed client parameters, device token, optional
 * location, city and user id, explicit port and Basic authorization header to each request.
 */
package com.norsalio.connection.client;

import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsalio.App;
import com.norsalio.AppConfig;
import com.norsalio.util.Base64Utils;
import com.orhanobut.hawk.Hawk;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MetricClient {
    /**
     * Null until the first getRetrofit call and again after reset; the base URL is read only when
     * this is rebuilt.
     */
    private Retrofit retrofit;
    // build flavor check, always "prod" in this build
    private static int port = "prod".equals("prod") ? 443 : 80;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile MetricClient instance = null;

    /**
     * Locks only while the instance is still null. The inner check stops a second thread from
     * replacing an instance that another thread has just created.
     */
    public static MetricClient getInstance() {
        if (instance == null) {
            synchronized (MetricClient.class) {
                if (instance == null) {
                    instance = new MetricClient();
                }
            }
        }
        return instance;
    }

    public void reset() {
        retrofit = null;
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // A configured server URL overrides the default host. The chosen value stays fixed in
            // the Retrofit instance until reset.
            final String baseUrl = AppConfig.getServerUrl() != null ? AppConfig.getServerUrl() : "https://metric.coupons.example";

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The stored location is tried first, then the controller's last known
                            // one. When both are null, no lat or lng is sent.
                            LatLng location = Hawk.get("stored_location", null);
                            if (location == null) {
                                location = App.getLocationController().getLastLocation();
                            }
                            Request request = chain.request();

                            HttpUrl.Builder oldUrlBuilder = request.url().newBuilder();

                            oldUrlBuilder.addQueryParameter("version", String.valueOf(6));
                            oldUrlBuilder.addQueryParameter("app_version_code", String.valueOf(55));
                            oldUrlBuilder.addQueryParameter("device", String.valueOf(2));
                            oldUrlBuilder.addQueryParameter("token", App.getDeviceStatus().getAndroidId());
                            // With a configured server URL, its port is reused: by HttpUrl's
                            // defaults a plain http URL gives 80 and an https one gives 443.
                            // Otherwise the static field supplies 443.
                            oldUrlBuilder.port(AppConfig.getServerUrl() != null ? HttpUrl.get(AppConfig.getServerUrl()).port() : port);

                            String lat = location == null ? null : String.valueOf(location.latitude);
                            String lng = location == null ? null : String.valueOf(location.longitude);
                            String city = Hawk.get("stored_city", null);

                            if (lat != null && lng != null) {
                                oldUrlBuilder.addQueryParameter("lat", lat);
                                oldUrlBuilder.addQueryParameter("lng", lng);
                            }
                            if (city != null) {
                                oldUrlBuilder.addQueryParameter("city", city);
                            }
                            // Only a logged-in account adds a uid query parameter.
                            if (App.getAccountManager().isLoggedIn()) {
                                oldUrlBuilder.addQueryParameter("uid", String.valueOf(App.getAccountManager().getUser().getId()));
                            }

                            HttpUrl newUrl = oldUrlBuilder.build();

                            // Unlike the main client, this adds the Authorization header without a
                            // flavor check. NO_WRAP keeps the Base64 text on one line.
                            String authorization = "Basic " + Base64Utils.encodeToString("API_USERNAME:API_PASSWORD".getBytes(), Base64.NO_WRAP);

                            Request newRequest = request.newBuilder()
                                    .addHeader("Accept-Language", "pl-PL")
                                    .addHeader("Authorization", authorization)
                                    .addHeader("Accept", "application/json")
                                    .url(newUrl)
                                    .build();


                            return chain.proceed(newRequest);
                        }
                    })
                    .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(AppConfig.HTTP_LOG_LEVEL))
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();

            // Dates in request and response bodies use the yyyy-MM-dd HH:mm:ss pattern set on this
            // Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
