// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: a Button that starts a
// LoginManager login with its read permissions when clicked.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
        return handled;
    }
}
