// Stands in for the ProGuard name of MaterialDrawer 5.8.1's IProfile
// (com.mikepenz.materialdrawer.model.interfaces.IProfile); its implementers are real profiles.
package com.mikepenz.materialdrawer.d.a;

import android.graphics.drawable.Drawable;

public interface b_2 {

    b_2 f(String name);

    b_2 b(Drawable icon);

    b_2 e(String email);

    b_2 d(String iconUrl);

    Object n();
}
