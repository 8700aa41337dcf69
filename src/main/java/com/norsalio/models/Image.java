/*
 * Holds two image strings, small and big, with an optional modification time and a ratio, and
 * supports java.io serialization.
 */
package com.norsalio.models;

import java.io.Serializable;

public class Image implements Serializable {
    private String small;
    private String big;
    private String modified_time;
    /**
     * Boxed Double, but both constructors and setRatio take a primitive double, so once built
     * through them it is never null; getRatio still returns the boxed value.
     */
    private Double ratio;

    /**
     * Leaves modified_time null; use the four-argument constructor or setModified_time to set it.
     */
    public Image(String small, String big, double ratio) {
        this.small = small;
        this.big = big;
        this.ratio = ratio;
    }

    public Image(String small, String big, String modified_time, double ratio) {
        this.small = small;
        this.big = big;
        this.modified_time = modified_time;
        this.ratio = ratio;
    }

    public String getModified_time() {
        return modified_time;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
