/*
 * ViewPager that takes its height from its first child unless the parent fixes the height, and
 * whose swipe paging can be switched off. onMeasure runs the normal pager measure, then measures
 * child 0 with the same specs. It then replaces only the measured height with the value from
 * resolveHeight.
 */
package com.norsalio.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final View child = getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), resolveHeight(heightMeasureSpec, child));
    }

    /**
     * EXACTLY keeps the spec size. AT_MOST caps the child's height, so a child of 300 with a limit
     * of 250 gives 250. UNSPECIFIED uses the child's height. A missing child counts as 0.
     */
    private int resolveHeight(int heightMeasureSpec, View child) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = (child == null ? 0 : child.getMeasuredHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                result = Math.min(desiredHeight, heightSize);
            } else {
                result = desiredHeight;
            }
        } else {
            result = heightSize;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off, both touch handlers return false before super runs, so the pager
        // neither intercepts nor handles drags.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
