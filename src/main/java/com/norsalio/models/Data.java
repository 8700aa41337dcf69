/*
 * Carries one payload shape that can hold many unrelated results at once: user profile fields,
 * shop and category lists, coupons, recommendations, top offers, search hints, notifications and
 * the app Config. Nothing is initialised, so each object or list getter returns null until its
 * setter has run or the field is filled from outside, and callers must check the part they expect.
 * Accessors store and return references directly with no copying or validation, so changing a list
 * obtained here also changes this object.
 */
package com.norsalio.models;

import com.norsalio.models.products.Product;
import com.norsalio.models.searchModels.SingleSearchResultWithKeywords;
import com.norsalio.models.shops.Category;
import com.norsalio.models.shops.Container;
import com.norsalio.models.shops.Coupon;
import com.norsalio.models.shops.RecommendedNewspaper;
import com.norsalio.models.shops.RecommendedOffer;
import com.norsalio.models.shops.Shop;
import com.norsalio.sections.top50.model.TopOffer;

import java.util.ArrayList;
import java.util.List;

public class Data {

    /**
     * Field names use snake_case, while several accessors use other Java names, such as
     * getRecommendedProducts for recommended_products and getCouponCode/setCouponCode for
     * coupon_code.
     */
    private List<Coupon> coupons;

    private List<MobileShop> mobile_shops;

    private List<HomeCategory> categories_for_home;

    private List<City> cities;

    private String id;

    /**
     * A plain int; setGender stores any value with no range check.
     */
    private int gender;

    /**
     * Read through getFavourite_count, whose name differs from this field's; no setter writes it.
     */
    private int favourites_shops_count;

    private String nick;

    private List<RecommendedOffer> recommended_offers;

    private CouponCode coupon_code;

    private String email;

    /**
     * Kept as raw text; this class does no parsing or date checking on it.
     */
    private String birthday_date;

    private String first_name;

    private String last_name;

    /**
     * False until setRegistered(true) is called.
     */
    private boolean registered;

    private List<Shop> shops;

    /**
     * Only a getter exists, so this list is never assigned by the code in this class.
     */
    private List<Product> recommended_products;

    private List<Category> categories;

    private List<RecommendedNewspaper> recommended_newspapers;

    /**
     * A single shop held apart from the shops list; setting one does not change the other.
     */
    private Shop shop;

    private List<TopOffer> top_offers;

    /**
     * A single coupon, separate from the coupons list above; each has its own accessors.
     */
    private Coupon coupon;

    private Container container;

    private Config config;

    private List<Slides> slides;

    /**
     * topHints and searchHints use ArrayList in both field and accessor types, unlike the List
     * fields above, so their setters accept only ArrayList at compile time.
     */
    private ArrayList<String> topHints;

    private ArrayList<SingleSearchResultWithKeywords> searchHints;

    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    /**
     * Also an ArrayList, matching the types used by getNotifications and setNotifications.
     */
    private ArrayList<SingleNotification> notifications;

    public List<TopOffer> getTop_offers() {
        return top_offers;
    }

    public void setTop_offers(List<TopOffer> top_offers) {
        this.top_offers = top_offers;
    }

    public ArrayList<SingleNotification> getNotifications() {
        return notifications;
    }

    public String getBirthday_date() {
        return birthday_date;
    }

    public void setNotifications(ArrayList<SingleNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Returns favourites_shops_count; the method name does not match the field name.
     */
    public int getFavourite_count() {
        return favourites_shops_count;
    }

    /**
     * Reads recommended_products; the camelCase name differs from the field's snake_case.
     */
    public List<Product> getRecommendedProducts() {
        return recommended_products;
    }

    public List<RecommendedNewspaper> getRecommendedNewspapers() {
        return recommended_newspapers;
    }

    /**
     * The setter keeps the snake_case name while the matching getter uses camelCase; both reach
     * recommended_newspapers.
     */
    public void setRecommended_newspapers(List<RecommendedNewspaper> recommended_newspapers) {
        this.recommended_newspapers = recommended_newspapers;
    }

    public List<RecommendedOffer> getRecommendedOffers() {
        return recommended_offers;
    }

    public void setRecommendedOffers(List<RecommendedOffer> recommended_offers) {
        this.recommended_offers = recommended_offers;
    }

    public List<MobileShop> getMobile_shops() {
        return mobile_shops;
    }

    public void setMobile_shops(List<MobileShop> mobile_shops) {
        this.mobile_shops = mobile_shops;
    }

    public List<HomeCategory> getCategories_for_home() {
        return categories_for_home;
    }

    public void setCategories_for_home(List<HomeCategory> categories_for_home) {
        this.categories_for_home = categories_for_home;
    }

    public List<Slides> getSlides() {
        return slides;
    }

    public void setSlides(List<Slides> slides) {
        this.slides = slides;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * The camelCase accessors map to the snake_case field coupon_code.
     */
    public CouponCode getCouponCode() {
        return coupon_code;
    }

    public void setCouponCode(CouponCode coupon_code) {
        this.coupon_code = coupon_code;
    }

    public ArrayList<String> getTopHints() {
        return topHints;
    }

    public void setTopHints(ArrayList<String> topHints) {
        this.topHints = topHints;
    }

    public ArrayList<SingleSearchResultWithKeywords> getSearchHints() {
        return searchHints;
    }

    public void setSearchHints(ArrayList<SingleSearchResultWithKeywords> searchHints) {
        this.searchHints = searchHints;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Config getConfig() {
        return config;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Shop getShop() {
        return shop;
    }

    public List<City> getCities() {
        return cities;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setShops(List<Shop> shops) {
        this.shops = shops;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
