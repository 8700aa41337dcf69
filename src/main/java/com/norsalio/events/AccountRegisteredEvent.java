/*
 * Carries a new account's registration type, user and login source, set once in the constructor;
 * it reuses LoginSource from AccountLoggedInEvent, so both events share one set of origin values.
 */
package com.norsalio.events;

import com.norsalio.events.AccountLoggedInEvent.LoginSource;
import com.norsalio.models.User;

public class AccountRegisteredEvent {

    private User user;
    private RegisterAccountType type;
    private LoginSource source;

    public AccountRegisteredEvent(RegisterAccountType type, User user, LoginSource source) {
        this.type = type;
        this.user = user;
        this.source = source;
    }

    public RegisterAccountType getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Only user and type are printed; source is reachable only through getSource.
        return "OnAccountRegisteredEvent{" +
                "user=" + user +
                ", type=" + type +
                '}';
    }

    public LoginSource getSource() {
        return source;
    }

    /**
     * Unlike AccountLoggedInEvent.AccountType, these print lower-case names, and STANDARD prints
     * standard rather than EMAIL.
     */
    public enum RegisterAccountType {
        STANDARD {
            @Override
            public String toString() {
                return "standard";
            }
        },
        FACEBOOK {
            @Override
            public String toString() {
                return "facebook";
            }
        },
        GOOGLE {
            @Override
            public String toString() {
                return "google";
            }
        },
        TWITTER {
            @Override
            public String toString() {
                return "twitter";
            }
        },
        VKONTAKTE {
            @Override
            public String toString() {
                return "vkontakte";
            }
        }
    }
}
