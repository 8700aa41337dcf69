/*
 * Serializable category with an id, a name, a sort order and an image. All four have setters, but
 * the image has no getter in this class.
 */
package com.norsalio.models.shops;

import java.io.Serializable;

public class Category implements Serializable {

    private int id;
    private String name;
    /**
     * Kept as a String, so "10" sorts before "9" if compared as text.
     */
    private String sort_order;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
