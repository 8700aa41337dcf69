/*
 * Draws the icon first and then, when enabled, a red circle in its top right corner. Visibility
 * and number are separate: show and hide switch the badge on and off, setNumber chooses between a
 * larger badge with digits and a small dot, and each setter invalidates so the next draw uses the
 * new state.
 */
package com.norsalio.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mikepenz.iconics.view.IconicsImageView;

/**
 * A bottom-bar icon with a badge in its top right corner: the unread count when a number is set,
 * a plain dot otherwise.
 */
public class BadgeIconicsImageView extends IconicsImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean badgeVisible;
    private int number;

    public BadgeIconicsImageView(Context context) {
        this(context, null);
    }

    public BadgeIconicsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeIconicsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void showBadge() {
        badgeVisible = true;
        invalidate();
    }

    public void hideBadge() {
        badgeVisible = false;
        invalidate();
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgeVisible) {
            return;
        }
        // The radius is a quarter of the shorter side with a number and a sixth without. For
        // example, a 48 px icon gives 12 px or 8 px, and the circle touches the top and right
        // edges.
        float radius = Math.min(getWidth(), getHeight()) / (number > 0 ? 4f : 6f);
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        if (number > 0) {
            textPaint.setTextSize(radius * 1.2f);
            // The baseline is moved down by minus half of ascent plus descent, which centres the
            // digits vertically on cy.
            canvas.drawText(String.valueOf(number), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
