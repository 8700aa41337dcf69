/*
 * Carries a list of ShopContainer entries together with a sameCity flag and the userCity and
 * nearestCity strings, each with a getter and setter.
 */
package com.norsalio.models.newspapers.list;

import java.util.ArrayList;

public class Data {

    ArrayList<ShopContainer> shops_container;

    boolean sameCity;
    String userCity;
    String nearestCity;

    /**
     * getShopContainers/setShopContainers and getShops_container/setShops_container are two names
     * for the one shops_container field; a list set through either is what both getters return,
     * and both setters store the list itself rather than a copy.
     */
    public ArrayList<ShopContainer> getShopContainers() {
        return shops_container;
    }

    public void setShopContainers(ArrayList<ShopContainer> arrayList) {
        shops_container = arrayList;
    }

    public ArrayList<ShopContainer> getShops_container() {
        return shops_container;
    }

    public void setShops_container(ArrayList<ShopContainer> arrayList) {
        shops_container = arrayList;

    }

    public boolean isSameCity() {
        return sameCity;
    }

    public void setSameCity(boolean sameCity) {
        this.sameCity = sameCity;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getNearestCity() {
        return nearestCity;
    }

    public void setNearestCity(String nearestCity) {
        this.nearestCity = nearestCity;
    }
}
