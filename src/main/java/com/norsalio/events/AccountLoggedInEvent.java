/*
 * Records a completed login: the account type, the user, an autologin flag and the LoginSource it
 * started from, all set at construction and never reassigned since no setters exist. The nested
 * AccountType and LoginSource enums override toString, so logs and any string comparison see the
 * override values rather than the constant names.
 */
package com.norsalio.events;

import com.norsalio.models.User;

public class AccountLoggedInEvent {

    private User user;
    private AccountType accountType;
    /**
     * The autologin flag has no getter; it is visible only through toString.
     */
    private boolean autologin;
    private LoginSource source;

    public AccountLoggedInEvent(AccountType accountType, User user, boolean autologin, LoginSource source) {
        this.accountType = accountType;
        this.user = user;
        this.autologin = autologin;
        this.source = source;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Prints the type through AccountType.toString, so a STANDARD login logs as type=EMAIL,
        // not type=STANDARD.
        return "OnAccountLoggedInEvent{" +
                "autologin=" + autologin +
                ", user=" + user +
                ", source=" + source +
                ", type=" + accountType +
                '}';
    }

    public LoginSource getSource() {
        return source;
    }

    public enum AccountType {
        /**
         * STANDARD is the only constant whose string differs from its name: it prints EMAIL.
         */
        STANDARD {
            @Override
            public String toString() {
                return "EMAIL";
            }
        },
        FACEBOOK {
            @Override
            public String toString() {
                return "FACEBOOK";
            }
        },
        GOOGLE {
            @Override
            public String toString() {
                return "GOOGLE";
            }
        },
        TWITTER {
            @Override
            public String toString() {
                return "TWITTER";
            }
        },
        VKONTAKTE {
            @Override
            public String toString() {
                return "VKONTAKTE";
            }
        }
    }
    
    public enum LoginSource {
        /**
         * Each LoginSource prints exactly its constant name, so toString and name() agree here.
         */
        RAW {
            @Override
            public String toString() {
                return "RAW";
            }
        },
        SETTINGS {
            @Override
            public String toString() {
                return "SETTINGS";
            }
        },
        LOCKED_CONTAINER {
            @Override
            public String toString() {
                return "LOCKED_CONTAINER";
            }
        },
        NEWSPAPER_MODAL {
            @Override
            public String toString() {
                return "NEWSPAPER_MODAL";
            }
        },
        HOME_NOT_LOGGED {
            @Override
            public String toString() {
                return "HOME_NOT_LOGGED";
            }
        }
    }
}
