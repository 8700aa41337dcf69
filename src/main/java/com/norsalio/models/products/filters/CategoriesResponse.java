/*
 * Reply wrapper that holds a status flag and the categories data.
 */
package com.norsalio.models.products.filters;

public class CategoriesResponse {

    private boolean status;

    private CategoriesData data;

    public boolean isStatus() {
        return status;
    }

    public CategoriesData getData() {
        return data;
    }
}
