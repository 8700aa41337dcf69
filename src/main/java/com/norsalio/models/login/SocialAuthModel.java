/*
 * Bundles an auth request type, the user's details and an image URL into one value handed on as a
 * unit.
 */
package com.norsalio.models.login;

import com.norsalio.events.AuthRequestedEvent;

public class SocialAuthModel {
    AuthRequestedEvent.AuthRequestType type;
    UserDetails userDetails;
    String imageUrl;

    /**
     * The image_url argument is stored in imageUrl; no setters exist, though same-package code can
     * reach the fields directly.
     */
    public SocialAuthModel(AuthRequestedEvent.AuthRequestType type, UserDetails userDetails, String image_url){
        this.type = type;
        this.userDetails = userDetails;
        imageUrl = image_url;
    }

    public AuthRequestedEvent.AuthRequestType getType() {
        return type;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
