/*
 * Reply wrapper carrying a status flag and the list Data.
 */
package com.norsalio.models.newspapers.list;

public class NewspapersResponse {

    private boolean status;

    private Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
