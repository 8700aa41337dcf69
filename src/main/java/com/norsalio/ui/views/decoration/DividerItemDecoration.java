/*
 * Adds spacing around each RecyclerView item and, when drawDividers is set, paints a thin vertical
 * line to the right of each visible child. getItemOffsets and onDrawOver read the same spacing, so
 * each line lands inside the right-hand offset that getItemOffsets reserves.
 */
package com.norsalio.ui.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norsalio.R;
import com.mikepenz.iconics.utils.Utils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private Context context;
    private boolean drawDividers;
    private Paint dividerPaint;

    /**
     * context is kept for the dp-to-pixel conversion in onDrawOver. The paint uses the dark_gray
     * color resource with a 1-pixel stroke.
     */
    public DividerItemDecoration(int padding, Context context, boolean drawDividers) {
        this.spacing = padding;
        this.context = context;
        this.drawDividers = drawDividers;
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.dark_gray));
        dividerPaint.setStrokeWidth(1);
    }

    /**
     * Each side gets spacing, except that the bottom doubles when no dividers are drawn. With
     * spacing 8, the bottom is 8 with dividers and 16 without.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        if (drawDividers) {
            outRect.bottom = spacing;
        } else {
            outRect.bottom = spacing * 2;
        }
        outRect.right = spacing;
        outRect.left = spacing;
    }

    /**
     * Draws one vertical line per visible child, spacing past its right edge and right margin.
     * Each line runs from the top padding to the parent's height, inset by Utils.convertDpToPx(context, 15) at
     * both ends, and is drawn over the items.
     */
    @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawDividers) {
            int top = parent.getPaddingTop() + Utils.convertDpToPx(context, 15);
            int bottom = parent.getHeight() - Utils.convertDpToPx(context, 15);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // rightMargin is added because getRight excludes the child's margin. Equal left
                // and right x values make the line vertical.
                int left = child.getRight() + params.rightMargin + spacing;
                int right = left;
                c.drawLine(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
