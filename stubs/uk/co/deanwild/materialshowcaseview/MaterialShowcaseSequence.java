// Stand-in for MaterialShowcaseView's uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence:
// shows its showcases one after another, each once the previous one is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows showcases in turn; each dismissal calls showNext, stopping on an empty queue or finishing
 * activity.
 */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final Queue<MaterialShowcaseView> items = new LinkedList<>();
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        if (config != null) {
            showcaseView.setConfig(config);
        }
        items.add(showcaseView);
        return this;
    }

    public void start() {
        showNext();
    }

    void showNext() {
        MaterialShowcaseView next = items.poll();
        if (next != null && !activity.isFinishing()) {
            next.show(activity, this);
        }
    }
}
