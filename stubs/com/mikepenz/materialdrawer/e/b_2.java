// Stands in for the ProGuard name of MaterialDrawer 5.8.1's DrawerImageLoader
// (com.mikepenz.materialdrawer.util.DrawerImageLoader).
package com.mikepenz.materialdrawer.e;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;

public class b_2 {

    public static void a(a_2 imageLoader) {
        DrawerImageLoader.init(imageLoader);
    }
}
