package com.norsalio.events;

import com.norsalio.models.login.SocialAuthModel;

/**
 * Outcome of a social login; email and authModel are stored unchecked and may be null.
 */
public class SocialLoginEvent {

    private boolean success;
    private String email;
    SocialAuthModel authModel;

    public SocialLoginEvent(boolean success, String email, SocialAuthModel authModel) {
        this.success = success;
        this.email = email;
        this.authModel = authModel;
    }

    public SocialAuthModel getAuthModel() {
        return authModel;
    }

    public String getEmail() {
        return email;
    }

    public boolean isSuccess() {
        return success;
    }

}
