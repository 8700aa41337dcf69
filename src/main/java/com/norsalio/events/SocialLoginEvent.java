package com.norsalio.events;

import com.norsalio.models.login.SocialAuthModel;

/**
 * Outcome of a social login; message and authModel are stored unchecked and may be null.
 */
public class SocialLoginEvent {

    private boolean success;
    private String message;
    SocialAuthModel authModel;

    public SocialLoginEvent(boolean success, String message, SocialAuthModel authModel) {
        this.success = success;
        this.message = message;
        this.authModel = authModel;
    }

    public SocialAuthModel getAuthModel() {
        return authModel;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

}
