// Stands in for the ProGuard name of MaterialDrawer 5.8.1's AbstractDrawerImageLoader
// (com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader); the real loader calls set/cancel, handed on to a(..).
package com.mikepenz.materialdrawer.e;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;

public abstract class a_2 extends AbstractDrawerImageLoader {

    public abstract void a(ImageView imageView, Uri uri, Drawable placeholder);

    public abstract void a(ImageView imageView);

    @Override
    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
        a(imageView, uri, placeholder);
    }

    @Override
    public void cancel(ImageView imageView) {
        a(imageView);
    }
}
