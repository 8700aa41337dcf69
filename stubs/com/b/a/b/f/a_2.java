// Stands in for the ProGuard name of Universal Image Loader 1.9.5's ImageLoadingListener
// (com.nostra13.universalimageloader.core.listener.ImageLoadingListener); com.b.a.b.d_2 hands it the real events.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.b.a.b.a.b_2;

public interface a_2 {

    void a(String imageUri, View view);

    void a(String imageUri, View view, b_2 failReason);

    void a(String imageUri, View view, Bitmap loadedImage);

    void b(String imageUri, View view);
}
