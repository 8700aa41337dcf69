package com.norsalio.events;

/**
 * Reports a GPS status code together with a label naming where the report came from.
 */
public class LocationGpsStatusEvent {
    int status;
    /**
     * from has no getter; it appears only in toString.
     */
    String from;

    public LocationGpsStatusEvent(String from, int status) {
        this.from = from;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "OnLocationGpsStatus{" +
                "status=" + status +
                ", from='" + from + '\'' +
                '}';
    }
}
