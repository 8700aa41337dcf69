/*
 * Records that a push message was opened, keeping a checksum taken from the message id and a text
 * timestamp, and carries it as an Android Parcelable.
 */
package com.norsalio.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushOpenEvent implements Parcelable{

    String time;
    String checksum;

    public static final Creator<PushOpenEvent> CREATOR = new Creator<PushOpenEvent>() {
        @Override
        public PushOpenEvent createFromParcel(Parcel in) {
            return new PushOpenEvent(in);
        }

        @Override
        public PushOpenEvent[] newArray(int size) {
            return new PushOpenEvent[size];
        }
    };

    /**
     * Leaves both fields null; Parcel writes and reads null strings, so such an object still
     * round-trips.
     */
    public PushOpenEvent() {
    }

    /**
     * Must read in the same order writeToParcel writes, time then checksum; swapping either side
     * would put each value in the other field.
     */
    public PushOpenEvent(Parcel in) {
        time = in.readString();
        checksum = in.readString();
    }


    public PushOpenEvent(String messageId) {
        this.checksum = messageId;
        // Formats the current moment in the default time zone and locale as year-month-day plus
        // 24-hour hours, minutes and seconds.
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(time);
        parcel.writeString(checksum);
    }
}
