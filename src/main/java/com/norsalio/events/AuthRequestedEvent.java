/*
 * Carries one AuthRequestType, whose values cover push-status and push-change actions as well as
 * the login and register ones.
 */
package com.norsalio.events;

public class AuthRequestedEvent {

    private AuthRequestType type;

    public AuthRequestedEvent(AuthRequestType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Uses the enum's overridden toString, so LOGIN_FACEBOOK logs as type=login_facebook.
        return "OnAuthRequestedEvent{" +
                "type=" + type +
                '}';
    }

    public AuthRequestType getType() {
        return type;
    }

    /**
     * Every constant prints its name in lower case; AuthLoginRegisterRequestedEvent compares
     * against LOGIN_GOOGLE, LOGIN_TWITTER and LOGIN_VKONTAKTE to decide where a token is stored,
     * so renaming or adding social types changes that routing.
     */
    public enum AuthRequestType {
        LOGIN {
            @Override
            public String toString() {
                return "login";
            }
        },
        LOGIN_FACEBOOK {
            @Override
            public String toString() {
                return "login_facebook";
            }
        },
        LOGIN_GOOGLE {
            @Override
            public String toString() {
                return "login_google";
            }
        },
        LOGIN_TWITTER {
            @Override
            public String toString() {
                return "login_twitter";
            }
        },
        LOGIN_VKONTAKTE {
            @Override
            public String toString() {
                return "login_vkontakte";
            }
        },
        REGISTER {
            @Override
            public String toString() {
                return "register";
            }
        },
        PUSH_STATUS {
            @Override
            public String toString() {
                return "push_status";
            }
        },
        PUSH_CHANGE {
            @Override
            public String toString() {
                return "push_change";
            }
        }
    }
}
