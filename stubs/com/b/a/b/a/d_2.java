// Stands in for the ProGuard name of Universal Image Loader 1.9.5's ImageScaleType
// (com.nostra13.universalimageloader.core.assist.ImageScaleType); gives the real constant.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class d_2 {

    public static final ImageScaleType NONE_SAFE = ImageScaleType.NONE_SAFE;
}
