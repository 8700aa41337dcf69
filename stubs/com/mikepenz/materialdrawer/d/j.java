// Stands in for the ProGuard name of MaterialDrawer 5.8.1's ProfileDrawerItem
// (com.mikepenz.materialdrawer.model.ProfileDrawerItem).
package com.mikepenz.materialdrawer.d;

import android.graphics.drawable.Drawable;

import com.mikepenz.materialdrawer.d.a.b_2;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

public class j extends ProfileDrawerItem implements b_2 {

    public j b(String name) {
        withName(name);
        return this;
    }

    public j a(Drawable icon) {
        withIcon(icon);
        return this;
    }

    @Override
    public j f(String name) {
        return b(name);
    }

    @Override
    public j b(Drawable icon) {
        return a(icon);
    }

    @Override
    public j e(String email) {
        withEmail(email);
        return this;
    }

    @Override
    public j d(String iconUrl) {
        withIcon(iconUrl);
        return this;
    }

    @Override
    public Object n() {
        return getIcon();
    }
}
