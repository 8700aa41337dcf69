/*
 * Measures itself as a square based on the width it is offered.
 */
package com.norsalio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A square layout: its height follows its width.
 */
public class SameHeightAndWidthRelativeLayout extends RelativeLayout {

    public SameHeightAndWidthRelativeLayout(Context context) {
        super(context);
    }

    public SameHeightAndWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec as well yields a square: for example, 300 px
        // wide gives 300 px tall, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
