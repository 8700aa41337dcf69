/*
 * Sends an explicit broadcast addressed to AlarmService whenever any subclass activity is created.
 */
package com.norsalio.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norsalio.services.AlarmService;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The broadcast goes out before super.onCreate, so it is sent before any of the
        // superclass's own setup.
        sendBroadcast(new Intent(this, AlarmService.class));
        super.onCreate(savedInstanceState);
    }
}
