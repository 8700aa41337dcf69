/*
 * Supplies the pages for the products ViewPager. The page count equals the number of titles, and
 * each position builds a new ProductTabFragment whose tab index is that position. Being a state
 * pager adapter, it lets the pager destroy and rebuild off-screen pages, which recover their index
 * from their arguments.
 */
package com.norsalio.ui.fragments.products;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ProductTabPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    private String[] titles;

    public ProductTabPagerAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // ProductsFragment passes two titles, so positions 0 and 1 are requested, giving tab
        // indexes 0 (best discounts) and 1 (most popular).
        switch (position) {
            case 0:
                fragment = ProductTabFragment.newInstance(0);
                break;

            case 1:
                fragment = ProductTabFragment.newInstance(1);
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
