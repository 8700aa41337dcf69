/*
 * Supplies the My screen's pages: position 0 creates a coupons fragment and position 1 a products
 * fragment, each new on every getItem call. getCount returns the length of the titles array, and
 * getPageTitle indexes that array directly. Any position other than 0 or 1 gets null from getItem.
 */
package com.norsalio.ui.fragments.my;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MyTabsAdapter extends FragmentStatePagerAdapter {

    Context context;
    private String[] titles;

    public MyTabsAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
            // The context is stored but not read anywhere in this class.
            this.context = context;
            this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return MyCouponsFragment.newInstance();
            case 1:
                return MyProductsFragment.newInstance();

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];

    }


}
