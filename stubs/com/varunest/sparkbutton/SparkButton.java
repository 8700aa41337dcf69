// Stand-in for com.varunest.sparkbutton.SparkButton (not served here): an image button that toggles
// its checked state on each click and tells its SparkEventListener. The checked state shows as the
// view's activated state, so a state-list image (android:src) can draw it.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setActivated(checked);
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) {
            listener.onEvent(this, checked);
        }
        return super.performClick();
    }
}
