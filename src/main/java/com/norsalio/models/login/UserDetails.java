/*
 * Holds a user's profile as given at construction: IDs from several sign-in providers, name parts,
 * email, gender, birthday, locale, timezone, location and image URL. Every field is set once
 * through the single constructor, and only email can change later, through setEmail. Any field may
 * be null, since the constructor passes its arguments through unchecked.
 */
package com.norsalio.models.login;

public class UserDetails {
    String googleID = null;
    String fbID = null;
    String twiterID = null;
    String vkID = null;
    String name = null;
    String email = null;
    String gender = null;
    String birthday = null;
    String firstName = null;
    String lastName = null;
    String locale = null;
    Integer timezone = null;
    String location_name = null;
    String imgURL = null;


    /**
     * The fourteen arguments are positional and thirteen are Strings, so swapping two still
     * compiles and stores values under the wrong getters; the location argument is kept in
     * location_name and read back by getLocation.
     */
    public UserDetails(String googleID, String fbID, String twiterID, String vkID, String name, String email, String gender, String birthday, String firstName, String lastName, String locale, Integer timezone, String location, String imgURL) {

        this.googleID = googleID;
        this.fbID = fbID;
        this.twiterID = twiterID;
        this.vkID = vkID;
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
        this.firstName = firstName;
        this.lastName = lastName;
        this.locale = locale;
        this.timezone = timezone;
        this.location_name = location;
        this.imgURL = imgURL;
    }

    public String getGoogleID() {
        return googleID;
    }

    public String getFbID() {
        return fbID;
    }

    public String getTwiterID() {
        return twiterID;
    }

    public String getVkID() {
        return vkID;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Boxed Integer that is null when no timezone was given; unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer getTimezone() {
        return timezone;
    }

    public String getLocation() {
        return location_name;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
