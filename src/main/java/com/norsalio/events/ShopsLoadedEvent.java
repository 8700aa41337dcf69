/*
 * Reports whether loading shops succeeded, with Data only from the two-argument constructor; the
 * one-argument constructor leaves data null.
 */
package com.norsalio.events;

import com.norsalio.models.Data;

public class ShopsLoadedEvent {
    private Data data;
    /**
     * A caller may pass null, so unboxing getSuccess() can throw.
     */
    Boolean success=false;

    public ShopsLoadedEvent( Boolean success) {
        this.success = success;
    }
    public ShopsLoadedEvent( Boolean success,Data data) {
        this.success=success;
        this.data=data;
    }

    public Data getData() {
        return data;
    }
    public Boolean getSuccess() {
        return success;
    }
    @Override
    public String toString() {
        return "OnShopsLoadedEvent{" +
                "Response=" + data +
                '}';
    }
}
