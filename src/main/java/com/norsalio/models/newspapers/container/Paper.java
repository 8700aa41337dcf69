/*
 * One newspaper: id, title, start date, days left, page count, an aspect ratio, a thumbnail, a hot
 * flag and its images. pages_count is the only field with a setter, so it is the only value
 * callers can change after the object is filled.
 */
package com.norsalio.models.newspapers.container;

import java.util.ArrayList;

public class Paper {

    private String id;
    private String title;
    /**
     * Kept as raw text, and nothing in this class parses the date.
     */
    private String start_date;
    private int days_left;
    private int pages_count;
    /**
     * A float with no range check, so a zero or negative ratio is stored as it is.
     */
    private float primary_ratio;
    private String primary_thumb_480;
    private boolean is_hot;
    private ArrayList<Image> images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getDays_left() {
        return days_left;
    }

    public int getPages_count() {
        return pages_count;
    }

    public void setPages_count(int pages_count) {
        this.pages_count = pages_count;
    }

    public float getPrimary_ratio() {
        return primary_ratio;
    }

    public String getPrimary_thumb_480() {
        return primary_thumb_480;
    }

    /**
     * Returns is_hot, which defaults to false when it was never set.
     */
    public boolean getIs_hot() {
        return is_hot;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
