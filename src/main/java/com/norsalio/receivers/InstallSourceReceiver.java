/*
 * Receives the install broadcast and hands the same intent on to the Google Analytics campaign
 * receiver and the conversion-tracking install receiver. It then reads the "referrer" extra as a
 * URL query string. When that string holds a non-empty utm_medium, the value is recorded through
 * the app's action reporter under "InstallSource".
 */
package com.norsalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.norsalio.App;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallSourceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("TEST", "InstallSourceReceiver onRecive");
        Bundle extras = intent.getExtras();
        // Without extras, nothing is forwarded or recorded. With extras, both receivers get the
        // intent even when no referrer is present, because the null check comes after them.
        if (extras != null) {
            String referrer = extras.getString("referrer");

            CampaignTrackingReceiver campaignReceiver = new CampaignTrackingReceiver();
            campaignReceiver.onReceive(context, intent);

            // forward the install broadcast to conversion tracking as well
            InstallReceiver installReceiver = new InstallReceiver();
            installReceiver.onReceive(context, intent);

            if (referrer == null) {
                Log.d("TEST", "refferer null");
                return;
            } else {
                try {
                    // Example: "utm_source=store&utm_medium=cpc" gives utm_medium "cpc", which is
                    // reported as recordAction("InstallSource", "cpc", -1); "utm_medium=" gives an
                    // empty value, so nothing is reported.
                    Map<String, String> refparams = parseQuery(referrer);
                    String utm_medium = refparams.get("utm_medium");
                    if (utm_medium != null && !utm_medium.isEmpty())
                        App.getInstance().getActionReporter().recordAction("InstallSource", utm_medium, -1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * Splits on "&", cuts each pair at its first "=", and URL-decodes both sides as UTF-8. Pairs
     * without "=" are dropped, and a repeated key keeps its last value in the position of its
     * first.
     */
    private Map<String, String> parseQuery(String referrer) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String[] pairs = referrer.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (-1 != idx) {
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                queryPairs.put(key, value);
            }
        }
        return queryPairs;
    }
}
