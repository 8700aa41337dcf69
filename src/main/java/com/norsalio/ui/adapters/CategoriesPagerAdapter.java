/*
 * Feeds a view pager one shop page per category from a list the caller passes in. Page count, page
 * content and tab title all index that same list, so its order sets the tab order.
 */
package com.norsalio.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norsalio.models.shops.Category;
import com.norsalio.ui.fragments.shops.SlideShopsFragment;

import java.util.List;

/**
 * One page of shops per shop category; the tab titles are the category names.
 */
public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {
    private List<Category> categories;

    public CategoriesPagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its category's id and its own position. The fragment is built fresh on
        // every call because the state adapter may drop pages that are off screen and ask for them
        // again.
        return SlideShopsFragment.newInstance(categories.get(position).getId(), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
