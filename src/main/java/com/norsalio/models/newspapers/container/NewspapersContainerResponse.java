/*
 * Reply wrapper that pairs a status flag with the container Data.
 */
package com.norsalio.models.newspapers.container;

public class NewspapersContainerResponse {

    private boolean status;

    private Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
