/*
 * Holds a user's profile. The id and nick come from the constructor and have no setters. The
 * names, email, avatar, favourite-shop count, birthday, gender, a home-refresh flag and the login
 * source are set afterwards, and until then they are null, 0 or false.
 */
package com.norsalio.models;

import com.norsalio.events.AccountLoggedInEvent;

/**
 * Built from the login reply; the id arrives as text and is kept as a number.
 */
public class User {

    private int id;
    /**
     * Set only by the constructor. This class gives it no getter.
     */
    private String nick;
    private String first_name;
    private String last_name;
    private String email;
    private String avatar;
    /**
     * Starts at 0 and changes only through its setter. Nothing here keeps it in step with any list
     * of shops.
     */
    private int favourites_shops_count;
    /**
     * Kept as raw text. No date parsing or format check happens in this class.
     */
    private String birthday_date;
    /**
     * Stored as a plain int, and this class gives no meaning to its values.
     */
    private int gender;
    /**
     * Starts false and is changed only through setForceRefreshHome.
     */
    private boolean forceRefreshHome;
    /**
     * Stays null until setSource is called.
     */
    private AccountLoggedInEvent.LoginSource source;

    public User(String id, String nick) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such
        // as "12a", and for values outside int range. Text such as "42" becomes 42.
        this.id = Integer.parseInt(id);
        this.nick = nick;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFavourites_shops_count() {
        return favourites_shops_count;
    }

    public void setFavourites_shops_count(int favourites_shops_count) {
        this.favourites_shops_count = favourites_shops_count;
    }

    public String getBirthday_date() {
        return birthday_date;
    }

    public void setBirthday_date(String birthday_date) {
        this.birthday_date = birthday_date;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isForceRefreshHome() {
        return forceRefreshHome;
    }

    public void setForceRefreshHome(boolean forceRefreshHome) {
        this.forceRefreshHome = forceRefreshHome;
    }

    public AccountLoggedInEvent.LoginSource getSource() {
        return source;
    }

    public void setSource(AccountLoggedInEvent.LoginSource source) {
        this.source = source;
    }
}
