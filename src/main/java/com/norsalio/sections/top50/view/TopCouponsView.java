/*
 * Callback the top coupons presenter uses to stop the refresh spinner.
 */
package com.norsalio.sections.top50.view;

public interface TopCouponsView {
    void hideRefreshing();
}
