/*
 * Holds one shop's data: id, name, logo and link strings, display values, coupon count, distance,
 * online and offline flags, ordering, favourite and top flags, and its categories. It is
 * Serializable, and equals compares id alone, so two Shop objects with the same id match whatever
 * their other fields hold. Each field has a plain getter and setter, and is_favourite has two
 * pairs.
 */
package com.norsalio.models.shops;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Shop implements Serializable {

    private int id;
    private String name;
    private String logo;
    private String url_name;
    private String link;
    private String border_color;
    private int coupons_count;
    private String img;
    private String rounded;
    private String type;
    private String label;
    /**
     * Boxed Float, null when no distance is known; unboxing a null into a float throws
     * NullPointerException.
     */
    private Float distance;
    /**
     * Primitive flags start false; is_offline and is_online are separate fields, so a shop can
     * have both set or neither.
     */
    private boolean is_offline;
    private boolean is_online;
    /**
     * order and coupons_count are ints and read 0 until set.
     */
    private int order;

    private boolean is_favourite;

    private boolean is_top;
    private boolean aaa;
    /**
     * Serializing a Shop also writes this list, so when it is set, its elements must be
     * serializable.
     */
    private List<Category> categories;
    private int web_mobile_diff;

    public boolean is_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public boolean isAaa() {
        return aaa;
    }

    public void setAaa(boolean aaa) {
        this.aaa = aaa;
    }

    /**
     * is_favourite()/setIs_favourite and isFavourite()/setFavourite all reach the same
     * is_favourite field, so a value set through one pair is read by the other.
     */
    public boolean is_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public int getWeb_mobile_diff() {
        return web_mobile_diff;
    }

    public void setWeb_mobile_diff(int web_mobile_diff) {
        this.web_mobile_diff = web_mobile_diff;
    }


    public boolean isFavourite() {
        return is_favourite;
    }

    public void setFavourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl_name() {
        return url_name;
    }

    public void setUrl_name(String url_name) {
        this.url_name = url_name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public int getCoupons_count() {
        return coupons_count;
    }

    public void setCoupons_count(int coupons_count) {
        this.coupons_count = coupons_count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRounded() {
        return rounded;
    }

    public void setRounded(String rounded) {
        this.rounded = rounded;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public boolean is_offline() {
        return is_offline;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }

    public boolean is_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this shop's categories.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Id alone decides equality; a default Shop, such as the placeholder returned by
        // Coupon.getShop, has id 0 and equals any other shop with id 0.
        return getId() == ((Shop) o).getId();
    }
}
