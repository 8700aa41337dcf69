/*
 * Dialog fragment whose show adds itself through a fragment transaction and catches any
 * IllegalStateException, printing the stack trace so the caller continues and the dialog simply
 * isn't shown.
 */
package com.norsalio.ui.views;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {

    @Override public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
