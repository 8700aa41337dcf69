/*
 * Binds RegisterFragment's register button, terms checkbox and rules text. The constructor looks
 * up each one by id in source, requires it and casts it to the declared type; unbind nulls the
 * three fields and drops the target.
 */
package com.norsalio.ui.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
    protected T target;

    public RegisterFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRegisterButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'mRegisterButton'", Button.class);
        target.mAcceptCheckBox = Utils.findRequiredViewAsType(source, R.id.accept_checkbox, "field 'mAcceptCheckBox'", CheckBox.class);
        target.rulesTextView = Utils.findRequiredViewAsType(source, R.id.rules_textview, "field 'rulesTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails with
        // IllegalStateException instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRegisterButton = null;
        target.mAcceptCheckBox = null;
        target.rulesTextView = null;

        this.target = null;
    }
}
