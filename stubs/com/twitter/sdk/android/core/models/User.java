// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.User.
package com.twitter.sdk.android.core.models;

public class User {
    public long id;
    public String name;
    public String profileImageUrl;
    public String email;
}
