// Stands in for the ProGuard name of Universal Image Loader 1.9.5's FadeInBitmapDisplayer
// (com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer).
package com.b.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 extends FadeInBitmapDisplayer {

    public b_2(int durationMillis) {
        super(durationMillis);
    }
}
