/*
 * One slide, made of five read-only strings: id, name, image, type and target. There is no
 * constructor or setter for any of them.
 */
package com.norsalio.models;

public class Slides {

    private String id;
    private String name;
    private String image;
    private String type;
    private String target;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }
}
