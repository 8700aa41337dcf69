/*
 * Reply wrapper holding a status flag and one Data object.
 */
package com.norsalio.models.inspirations;

public class ProductsResponse {

    private boolean status;

    private Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
