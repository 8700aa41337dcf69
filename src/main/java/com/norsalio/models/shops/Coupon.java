/*
 * Holds one coupon or deal as a Serializable value: texts, image and barcode URLs with their sizes
 * and modified times, shop links, and availability and display flags. Identity rests on id alone,
 * through equals and hashCode. Two helpers build image URLs by appending a modified time as a
 * timestamp query, and getShop substitutes an empty Shop when none is attached. Most fields have
 * getters, and only some have setters.
 */
package com.norsalio.models.shops;

import android.os.Build;

import com.norsalio.models.Image;

import java.io.Serializable;
import java.util.Objects;

@SuppressWarnings("ALL")
public class Coupon implements Serializable {
    private int id;
    /**
     * Text fields, all null until assigned; date_end is kept as a String and never parsed here.
     */
    private String date_end, unit, img, code, link, description, value, title, terms_and_conditions;
    /**
     * Image sizes are ints and read 0 when never assigned.
     */
    private int img_width, img_height;
    private int shop_id;
    private String label;
    /**
     * Image here is com.norsalio.models.Image; serializing a Coupon also writes image, shop and
     * container, so each of them that is set must itself be serializable, or writing throws
     * NotSerializableException.
     */
    private Image image;
    /**
     * Public, so code can read or assign it directly and bypass the null handling in getShop.
     */
    public Shop shop;
    private boolean is_promotion, for_logged;
    private boolean is_offline, is_online;
    private boolean isPromoCoupon = false;
    private String img_modified_time;
    private String img_barcode;
    /**
     * Feeds the timestamp query in getFullBarcodeUrl; getFullImageUrl uses the Image's own
     * modified time instead of img_modified_time.
     */
    private String img_barcode_modified_time;
    private int img_barcode_height, img_barcode_width;
    /**
     * Starts false while description_on_coupon_list starts true; neither has a setter here.
     */
    private boolean description_on_lists = false;
    private boolean description_on_coupon_list = true;
    private String open_action_type;
    private boolean isFavourite;
    private Container container;
    private String discount_type;
    private String discount;

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount() {
        return  discount;
    }

    public void setOpen_action_type(String open_action_type) {
        this.open_action_type = open_action_type;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public boolean isPromoCoupon() {
        return isPromoCoupon;
    }

    public void setPromoCoupon(boolean promoCoupon) {
        isPromoCoupon = promoCoupon;
    }

    public boolean isFor_logged() {
        return for_logged;
    }

    public void setFor_logged(boolean for_logged) {
        this.for_logged = for_logged;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public int getId() {
        return id;
    }

    public String getDate_end() {
        return date_end;
    }

    public boolean isOffline() {
        return is_offline;
    }

    public boolean isOnline() {
        return is_online;
    }

    public String getUnit() {
        return unit;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean is_promotion() {
        return is_promotion;
    }

    public void setIs_promotion(boolean is_promotion) {
        this.is_promotion = is_promotion;
    }

    public String getTerms_and_conditions() {
        return terms_and_conditions;
    }

    public int getImg_width() {
        return img_width;
    }

    public String getLabel() {
        return label;
    }

    public int getImg_height() {
        return img_height;
    }

    public String getImg_modified_time() {
        return img_modified_time;
    }

    public String getImg_barcode() {
        return img_barcode;
    }

    public String getImg_barcode_modified_time() {
        return img_barcode_modified_time;
    }

    public int getImg_barcode_height() {
        return img_barcode_height;
    }

    public int getImg_barcode_width() {
        return img_barcode_width;
    }

    public boolean isDescription_on_lists() {
        return description_on_lists;
    }

    public boolean isDescription_on_coupon_list() {
        return description_on_coupon_list;
    }


    public String getOpen_action_type() {
        return open_action_type;
    }

    public boolean isFavourite() {
        return isFavourite;
    }


    public Image getImage() {
        return image;
    }


    /**
     * When shop is null this returns a fresh Shop on each call, so changes made to it are not
     * kept, and its id of 0 makes it equal to any other Shop with id 0.
     */
    public Shop getShop() {
        return shop == null ? new Shop() : shop;
    }

    public int getShop_id() {
        return shop_id;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Returns null if the image, its big URL or its modified time is missing; otherwise it gives
     * the big URL plus the query, so a.jpg and 170 become a.jpg?timestamp=170.
     */
    public String getFullImageUrl() {
        return getImage() == null || getImage().getBig() == null || getImage().getModified_time() == null ? null : getImage().getBig() + "?timestamp=" + getImage().getModified_time();
    }

    /**
     * Joins the barcode URL and its modified time the same way but without null checks; string
     * concatenation writes a null part as the text null.
     */
    public String getFullBarcodeUrl() {
        return getImg_barcode() + "?timestamp=" + getImg_barcode_modified_time();
    }

    public enum ViewType {

        COUPON,
        DEAL,

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares ids only: two coupons with id 12 are equal even if their titles differ, so a
        // HashSet keeps just the first one added.
        return getId() == ((Coupon) o).getId();
    }

    @Override
    public int hashCode() {
        // Matches equals because only id is hashed; on API 19 and above id 12 gives 31 + 12 = 43,
        // and on older devices it gives 1099 + 12 = 1111.
        return Build.VERSION.SDK_INT >= 19 ? Objects.hash(getId()) : 1099 + getId();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists most fields for logging; shop, for_logged, isPromoCoupon, discount_type and
        // discount are left out, and the Image appears through its own toString.
        return "Coupon{" +
                "id=" + id +
                ", date_end='" + date_end + '\'' +
                ", is_offline=" + is_offline +
                ", is_online=" + is_online +
                ", unit='" + unit + '\'' +
                ", img='" + img + '\'' +
                ", code='" + code + '\'' +
                ", link='" + link + '\'' +
                ", description='" + description + '\'' +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                ", is_promotion=" + is_promotion +
                ", terms_and_conditions='" + terms_and_conditions + '\'' +
                ", img_width=" + img_width +
                ", label='" + label + '\'' +
                ", img_height=" + img_height +
                ", img_modified_time='" + img_modified_time + '\'' +
                ", img_barcode='" + img_barcode + '\'' +
                ", img_barcode_modified_time='" + img_barcode_modified_time + '\'' +
                ", img_barcode_height=" + img_barcode_height +
                ", img_barcode_width=" + img_barcode_width +
                ", description_on_lists=" + description_on_lists +
                ", description_on_coupon_list=" + description_on_coupon_list +
                ", open_action_type='" + open_action_type + '\'' +
                ", isFavourite=" + isFavourite +
                ", img=" + image +
                ", shop_id=" + shop_id +
                ", container=" + container +
                '}';
    }
}
