/*
 * Pairs an integer response from a login or registration attempt with the request type it answers;
 * both are fixed at construction.
 */
package com.norsalio.events;

public class AuthLoginRegisterResponseEvent {

    int response;
    AuthRequestedEvent.AuthRequestType authType;

    public AuthLoginRegisterResponseEvent(int response, AuthRequestedEvent.AuthRequestType authType) {
        this.response = response;
        this.authType = authType;
    }

    public int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // Only response is printed; authType is left out of the log string.
        return "OnAuthLoginRegisterResponseEvent{" +
                "response='" + response + '\'' +
                '}';
    }

    public AuthRequestedEvent.AuthRequestType getAuthType() {
        return authType;
    }
}
