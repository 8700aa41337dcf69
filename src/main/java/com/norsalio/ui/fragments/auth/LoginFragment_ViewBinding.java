/*
 * Binds LoginFragment's login button. The constructor finds the required view with id login_button
 * in source, casts it to Button and stores it on the target; unbind clears it and refuses a second
 * call.
 */
package com.norsalio.ui.fragments.auth;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalio.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
    protected T target;

    public LoginFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoginButton = null;

        this.target = null;
    }
}
