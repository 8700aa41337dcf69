// Stand-in for MaterialShowcaseView's uk.co.deanwild.materialshowcaseview.ShowcaseConfig (not served
// here): settings a MaterialShowcaseSequence gives each of its showcases. The app sets them by
// obfuscated names: a(long) is the delay before a showcase shows (ms), a(int) the mask colour and
// b(int) the content text colour.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Color;

public class ShowcaseConfig {
    long delay;
    int maskColour = MaterialShowcaseView.DEFAULT_MASK_COLOUR;
    int contentTextColour = Color.WHITE;

    public void a(long delayMillis) {
        delay = delayMillis;
    }

    public void a(int maskColour) {
        this.maskColour = maskColour;
    }

    public void b(int textColour) {
        contentTextColour = textColour;
    }
}
