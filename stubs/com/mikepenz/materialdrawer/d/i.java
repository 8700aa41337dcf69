// Stands in for the ProGuard name of MaterialDrawer 5.8.1's PrimaryDrawerItem
// (com.mikepenz.materialdrawer.model.PrimaryDrawerItem).
package com.mikepenz.materialdrawer.d;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class i extends PrimaryDrawerItem implements com.mikepenz.materialdrawer.d.a.a_2 {

    public i a(String name) {
        withName(name);
        return this;
    }

    public i a(IIcon icon) {
        withIcon(icon);
        return this;
    }

    public i a(long identifier) {
        withIdentifier(identifier);
        return this;
    }

    public i b(boolean selectable) {
        withSelectable(selectable);
        return this;
    }
}
