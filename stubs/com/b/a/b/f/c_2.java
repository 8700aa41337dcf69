// Stands in for the ProGuard name of Universal Image Loader 1.9.5's SimpleImageLoadingListener
// (com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener): does nothing on each event.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.b_2;

public class c_2 implements a_2 {

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
