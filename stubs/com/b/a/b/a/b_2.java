// Stands in for the ProGuard name of Universal Image Loader 1.9.5's FailReason
// (com.nostra13.universalimageloader.core.assist.FailReason); holds the real one.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {

    private final FailReason failReason;

    public b_2(FailReason failReason) {
        this.failReason = failReason;
    }

    public FailReason.FailType a() {
        return failReason.getType();
    }
}
