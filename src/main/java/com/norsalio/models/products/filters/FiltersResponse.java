/*
 * Reply wrapper that holds a status flag and the filters data.
 */
package com.norsalio.models.products.filters;

public class FiltersResponse {

    private boolean status;

    private FiltersData data;

    public boolean isStatus() {
        return status;
    }

    public FiltersData getData() {
        return data;
    }
}
