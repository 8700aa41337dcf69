package com.norsalio;

/**
 * Data-binding property ids of the app (what the data-binding compiler writes for an app), with
 * the values that the code uses (TopCouponsPresenter notifies "loading" as 3).
 */
public class BR {
    public static final int _all = 0;
    public static final int loading = 3;
    public static final int model = 4;
}
