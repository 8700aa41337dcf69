// Stand-in for MaterialShowcaseView's uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (not
// served here): an overlay over the whole window that masks the screen but for a circle round its
// target view and shows a title, a content text and a dismiss text; tapping the dismiss text (or,
// when set, anywhere) removes it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a full-window overlay through Builder: show posts a delayed add to the decor view,
 * putting the text in the screen half away from the target; onDraw fills the mask colour and
 * clears a circle round the target; hide removes the overlay and asks the sequence for the next
 * one.
 */
public class MaterialShowcaseView extends FrameLayout {
    static final int DEFAULT_MASK_COLOUR = 0xDD000000;

    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout textBox;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView dismissView;
    private View target;
    private int maskColour = DEFAULT_MASK_COLOUR;
    private long delay;
    private boolean dismissOnTouch;
    private MaterialShowcaseSequence sequence;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(24);
        titleView.setVisibility(GONE);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(context);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setPadding(0, padding, 0, 0);
        dismissView.setVisibility(GONE);
        textBox.addView(titleView);
        textBox.addView(contentView);
        textBox.addView(dismissView);
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // Also keeps touches from reaching the screen under the mask.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnTouch) {
                    hide();
                }
            }
        });
    }

    void setConfig(ShowcaseConfig config) {
        delay = config.delay;
        maskColour = config.maskColour;
        contentView.setTextColor(config.contentTextColour);
    }

    void show(final Activity activity, MaterialShowcaseSequence sequence) {
        this.sequence = sequence;
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text goes to the half of the screen the target is not in.
                int[] location = new int[2];
                target.getLocationInWindow(location);
                boolean targetInTopHalf = location[1] + target.getHeight() / 2 < decorView.getHeight() / 2;
                ((LayoutParams) textBox.getLayoutParams()).gravity = targetInTopHalf ? Gravity.BOTTOM : Gravity.TOP;
                // Adds the overlay at once, with no fade-in, unlike the library, which fades it in
                // by default.
                decorView.addView(MaterialShowcaseView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    private void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Removes the overlay at once, without the library's default fade-out.
            parent.removeView(this);
            if (sequence != null) {
                sequence.showNext();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        float centerX = targetLocation[0] - ownLocation[0] + target.getWidth() / 2f;
        float centerY = targetLocation[1] - ownLocation[1] + target.getHeight() / 2f;
        float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + 10 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(centerX, centerY, radius, holePaint);
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTitleText(String title) {
            showcaseView.titleView.setText(title);
            showcaseView.titleView.setVisibility(VISIBLE);
            return this;
        }

        public Builder setContentText(String content) {
            showcaseView.contentView.setText(content);
            return this;
        }

        public Builder setDismissText(String dismissText) {
            showcaseView.dismissView.setText(dismissText);
            showcaseView.dismissView.setVisibility(VISIBLE);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.maskColour = maskColour;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
