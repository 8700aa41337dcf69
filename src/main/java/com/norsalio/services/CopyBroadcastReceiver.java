/*
 * Copies a coupon code passed in a broadcast onto the system clipboard and confirms it with a
 * short toast. It keeps no state, so each broadcast is handled on its own.
 */
package com.norsalio.services;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norsalio.R;

/**
 * Receives the custom tab's action button and copies the coupon code from the "code" extra.
 */
public class CopyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("code");

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "code" is only the clip's description; the text that is pasted later is the
        // extra's value.
        ClipData clip = ClipData.newPlainText("code", code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.copy_into_clipboard), Toast.LENGTH_SHORT).show();
    }
}
