// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of a stand-in login, holding
// the profile that the Graph "me" request of that user returns.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
