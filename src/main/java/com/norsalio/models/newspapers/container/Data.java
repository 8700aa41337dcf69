package com.norsalio.models.newspapers.container;

import com.norsalio.models.newspapers.list.Shop;

import java.util.ArrayList;

/**
 * The papers of one shop, with that shop.
 */
public class Data {

    private ArrayList<Paper> papers;

    private Shop shop;

    public ArrayList<Paper> getPapers() {
        return papers;
    }

    public Shop getShop() {
        return shop;
    }
}
