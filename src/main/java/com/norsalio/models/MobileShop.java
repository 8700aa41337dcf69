/*
 * One shop entry shown through MobileShopsAdapter, as a subclass of its ListItem type. It holds an
 * id, name, logo, border colour, a favourite flag and the user's current action on the shop. Every
 * shop starts with action NONE, and all fields can be changed later through setters.
 */
package com.norsalio.models;

import com.norsalio.ui.adapters.MobileShopsAdapter;

public class MobileShop extends MobileShopsAdapter.ListItem {

    /**
     * Package-private, so other classes in com.norsalio.models can read or write these fields
     * directly without the setters.
     */
    String id;
    String name;
    String logo;
    String border_color;
    ACTION_TYPE actionType;
    boolean is_favourite;

    /**
     * Sets actionType to NONE first, so a new shop never starts with a null action.
     */
    public MobileShop(String id, String name, String logo, String border_color,boolean is_favourite) {
        this.actionType = ACTION_TYPE.NONE;
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.border_color = border_color;
        this.is_favourite = is_favourite;
    }

    public ACTION_TYPE getActionType() {
        return actionType;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public boolean isFavourite() {
        return is_favourite;
    }

    public void setFavourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    /**
     * Each constant overrides toString to return a lowercase word, while name() and valueOf still
     * use the uppercase constant: LIKE.toString() gives "like", but valueOf("like") throws
     * IllegalArgumentException.
     */
    public enum ACTION_TYPE {
        NONE {
            public String toString() {
                return "none";
            }
        },
        LIKE {
            public String toString() {
                return "like";
            }
        },
        DISLIKE {
            public String toString() {
                return "dislike";
            }
        }

    }
}
