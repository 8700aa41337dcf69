/*
 * Carries credentials for a login or registration request in one of two shapes: login plus
 * password, or user details plus a token whose destination field depends on the request type. Only
 * the first constructor logs itself through AppLogger.
 */
package com.norsalio.events;

import com.common.logging.AppLogger;
import com.norsalio.models.login.UserDetails;

public class AuthLoginRegisterRequestedEvent {

    /**
     * Each constructor fills only its own fields and leaves the rest null.
     */
    String login, password, secret, socialToken;
    UserDetails userDetails;
    AuthRequestedEvent.AuthRequestType authType;
    AccountLoggedInEvent.LoginSource source;

    public AuthLoginRegisterRequestedEvent(String login, String secret, AuthRequestedEvent.AuthRequestType authType, AccountLoggedInEvent.LoginSource source) {
        this.login = login;
        // The secret argument is stored in password, not secret, so getSecret returns null for
        // events built this way.
        this.password = secret;
        this.authType = authType;
        this.source = source;
        AppLogger.log(this.toString());
    }

    public AuthLoginRegisterRequestedEvent(UserDetails userDetails, String token,AuthRequestedEvent.AuthRequestType authType, AccountLoggedInEvent.LoginSource source) {
        this.userDetails = userDetails;
        // Google, Twitter and VKontakte tokens go to socialToken; every other type, including
        // LOGIN_FACEBOOK, goes to secret. Example: LOGIN_GOOGLE with token t gives
        // getSocialToken() == t and getSecret() == null.
        if (authType == AuthRequestedEvent.AuthRequestType.LOGIN_GOOGLE
                || authType == AuthRequestedEvent.AuthRequestType.LOGIN_TWITTER
                || authType == AuthRequestedEvent.AuthRequestType.LOGIN_VKONTAKTE
                ) {
            this.socialToken = token;
        } else {
            this.secret = token;
        }

        this.authType = authType;
        this.source = source;
    }

    @Override
    public String toString() {
        // the password is masked so that it never reaches the log
        return "OnAuthLoginRegisterRequestedEvent{" +
                ", login='" + login + '\'' +
                ", password='" + (password != null ? "***" : null) + '\'' +
                '}';
    }

    public String getSocialToken() {
        return socialToken;
    }

    public AuthRequestedEvent.AuthRequestType getAuthType() {
        return authType;
    }

    public String getSecret() {
        return secret;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public AccountLoggedInEvent.LoginSource getSource() {
        return source;
    }
}
