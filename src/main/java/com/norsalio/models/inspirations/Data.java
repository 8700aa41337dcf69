/*
 * Groups three Product lists with three strings for title, subtitle and button. No constructor or
 * setter exists, so every field stays null until code outside the class assigns it, and each
 * getter can return null.
 */
package com.norsalio.models.inspirations;

import com.norsalio.models.products.Product;

import java.util.ArrayList;

public class Data {
    ArrayList<Product> products;
    ArrayList<Product> most_popular;
    ArrayList<Product> best_discounts;
    String title, subtitle, button;


    public ArrayList<Product> getProducts() {
        return products;

    }


    public ArrayList<Product> getMost_popular() {
        return most_popular;
    }

    public ArrayList<Product> getBest_discounts() {
        return best_discounts;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButton() {
        return button;
    }
}
