// Stand-in for SparkButton's com.varunest.sparkbutton.SparkEventListener: told of each toggle.
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);
}
