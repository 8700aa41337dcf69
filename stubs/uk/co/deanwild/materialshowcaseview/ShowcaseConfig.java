// Stand-in for MaterialShowcaseView's uk.co.deanwild.materialshowcaseview.ShowcaseConfig (not served
// here): settings a MaterialShowcaseSequence gives each of its showcases: the delay before a showcase
// shows (ms), the mask colour and the content text colour.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

public class ShowcaseConfig {
    long delay;
    int maskColour = MaterialShowcaseView.DEFAULT_MASK_COLOUR;
    int contentTextColour = Color.WHITE;

    public void setDelay(long delayMillis) {
        delay = delayMillis;
    }

    public void setMaskColor(int maskColour) {
        this.maskColour = maskColour;
    }

    public void setContentTextColor(int textColour) {
        contentTextColour = textColour;
    }
}
