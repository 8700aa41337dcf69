package com.norsalio.connection.client;

import android.content.Context;

import com.c.a.g;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsalio.App;
import com.norsalio.AppConfig;
import com.norsalio.util.AppUtils;
import com.norsalio.util.Base64Utils;
import com.norsalio.util.MarketHelper;

import d.ab;
import d.s;
import d.t;
import d.w;
import d.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private Retrofit retrofit;
    // build flavor check, always "prod" in this build
    private static int port = "prod".equals("prod") ? 443 : 80;

    private static volatile ApiClient instance = null;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public void reset() {
        retrofit = null;
    }

    public Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            final String countryCode = MarketHelper.getMarket(context).getIso2Name().toLowerCase();
            final String baseUrl = AppUtils.getApiUrl(countryCode);

            w okHttpClient = new w.a_2()
                    .a(new d.t() {
                        @Override
                        public ab intercept(t.a_2 chain) throws IOException {
                            LatLng location = g.b("stored_location", null);
                            if (location == null) {
                                location = App.getNetworkMonitor().getLastLocation();
                            }
                            z request = chain.a();

                            s.a_2 oldUrlBuilder = request.a().n();

                            oldUrlBuilder.a("version", String.valueOf(6));
                            oldUrlBuilder.a("app_version_code", String.valueOf(55));
                            oldUrlBuilder.a("device", String.valueOf(2));
                            oldUrlBuilder.a("token", App.getDeviceStatus().getAndroidId());
                            oldUrlBuilder.a("lang", countryCode);
                            oldUrlBuilder.a(AppConfig.getServerUrl() != null ? okhttp3.HttpUrl.get(AppConfig.getServerUrl()).port() : port);

                            LatLng finalLocation = location;
                            String lat = finalLocation == null ? null : String.valueOf(finalLocation.latitude);
                            String lng = finalLocation == null ? null : String.valueOf(finalLocation.longitude);
                            String city = g.b("stored_city", null);

                            if (lat != null && lng != null) {
                                oldUrlBuilder.a("lat", lat);
                                oldUrlBuilder.a("lng", lng);
                            }
                            if (city != null) {
                                oldUrlBuilder.a("city", city);
                            }
                            if (App.getImageHelper().isLoggedIn()) {
                                oldUrlBuilder.a("uid", String.valueOf(App.getImageHelper().getUser().getId()));
                            }

                            s newUrl = oldUrlBuilder.c();

                            z newRequest;

                            if ("prod".equals("prod")) {
                                String authorization = "Basic " + Base64Utils.encodeToString("API_USERNAME:API_PASSWORD".getBytes(), 2);

                                newRequest = request.e()
                                        .b("Accept-Language", "pl-PL")
                                        .b("Authorization", authorization)
                                        .b("Accept", "application/json")
                                        .a(newUrl)
                                        .a();
                            } else {
                                newRequest = request.e()
                                        .b("Accept-Language", "pl-PL")
                                        .b("Accept", "application/json")
                                        .a(newUrl)
                                        .a();
                            }

                            return chain.a(newRequest);
                        }
                    })
                    .b(new d.b.a_2().a(AppConfig.HTTP_LOG_LEVEL))
                    .b(30000L, TimeUnit.MILLISECONDS)
                    .c(30000L, TimeUnit.MILLISECONDS)
                    .a();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
