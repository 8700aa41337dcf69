/*
 * Geographic helpers: straight-line distance between two points, and reverse geocoding of a
 * coordinate into a place name over HTTP. reverseGeocode fetches the JSON body, and parseLocality
 * picks either the locality in the device language or the country in English. ReverseGeocodeTask
 * runs that lookup off the main thread and hands the text to a callback or a TextView on
 * completion.
 */
package com.norsalio.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.AppConfig;
import com.norsalio.connection.interfaces.ResultListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeoUtils {
    /**
     * Location.distanceBetween writes the distance into the first slot of the array; a one-element
     * array receives only the distance, not the bearings.
     */
    public static float distanceMeters(LatLng src, LatLng dst) {
        float results[] = new float[1];
        Location.distanceBetween(src.latitude, src.longitude, dst.latitude, dst.longitude, results);
        return results[0];
    }

    /**
     * Returns null on any exception, such as a network or JSON failure, and returns "-" when the
     * body is empty or no matching component exists.
     */
    public static String reverseGeocode(LatLng latLng, boolean local) {
        String lang = local ? Locale.getDefault().getLanguage() : Locale.ENGLISH.getLanguage();

        String jsonResults = "";
        try {
            // A configured server URL replaces the Google Maps host but keeps the same geocoding
            // path and query.
            String url = (AppConfig.getServerUrl() != null ? AppConfig.getServerUrl() : "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=false&language=" + lang;
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();

            connection.setReadTimeout(20000);
            connection.setConnectTimeout(30000);

            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            InputStream in = null;
            // Error responses are read from the error stream, so their body still reaches
            // parseLocality, where a non-OK status yields "-".
            if (connection.getResponseCode() >= 400)
                in = connection.getErrorStream();
            else
                in = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
                jsonResults += line;

            reader.close();

            if (!jsonResults.isEmpty()) {
                JSONObject jsonObj = new JSONObject(jsonResults);
                return parseLocality(jsonObj, local);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return NO_RESULT;
    }

    private static final String NO_RESULT = "-";

    // returns the locality (local) or country name from the first geocoding result
    private static String parseLocality(JSONObject jsonObj, boolean local) {
        try {
            // Only the first result is examined, and within each address component only its first
            // type is compared.
            if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
                JSONArray results = jsonObj.getJSONArray("results");
                JSONArray address = results.getJSONObject(0).getJSONArray("address_components");
                for (int i = 0; i < address.length(); i++) {
                    JSONObject el = address.getJSONObject(i);
                    String long_name = el.getString("long_name");
                    String type = el.getJSONArray("types").getString(0);
                    if (long_name != null && !long_name.isEmpty()) {
                        // Since && binds tighter than ||, this reads as (local and locality) or
                        // (not local and country).
                        if (local && type.equalsIgnoreCase("locality") || !local && type.equalsIgnoreCase("country"))
                            return long_name;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NO_RESULT;
    }

    /**
     * The presence of a callback selects the mode: with one, the English country name goes to the
     * callback; without one, the local locality goes into the TextView.
     */
    public static class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {

        private final LatLng latLng;

        private TextView textView;
        private ResultListener callback;

        private Context context;

        public ReverseGeocodeTask(Context context, LatLng latLng, TextView textView, ResultListener callback) {
            this.context = context;
            this.latLng = latLng;
            this.textView = textView;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchAddress(params);
        }

        protected String fetchAddress(Void... params) {
            return callback != null ? reverseGeocode(latLng, false) : reverseGeocode(latLng, true);
        }

        @Override
        protected void onPostExecute(String result) {
            showAddress(result);
            super.onPostExecute(result);
        }

        /**
         * A null result from a failed lookup reaches only the callback and leaves the TextView
         * unchanged; "-" is not null and is shown like a name.
         */
        protected void showAddress(String result) {
            if (result != null) {
                if (callback == null) {
                    if (textView != null)
                        textView.setText(result);
                } else {
                    callback.onResult(result);
                }
            } else {
                if (callback != null)
                    callback.onResult(result);
            }
        }
    }
}
