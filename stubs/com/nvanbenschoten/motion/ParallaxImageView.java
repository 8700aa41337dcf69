// Stand-in for com.nvanbenschoten.motion.ParallaxImageView (not served here): an ImageView that, while
// registered, shifts its image against the device's tilt.
package com.nvanbenschoten.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView implements SensorEventListener {
    private static final float MAX_SHIFT_DP = 16f;

    private final SensorManager sensorManager;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts following the tilt. */
    public void registerSensorManager() {
        Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (gravity != null) {
            sensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** Stops following the tilt. */
    public void unregisterSensorManager() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity along the screen's x and y axes, as a share of g, sets the shift.
        float maxShift = MAX_SHIFT_DP * getResources().getDisplayMetrics().density;
        scrollTo((int) (event.values[0] / SensorManager.GRAVITY_EARTH * maxShift),
                (int) (-event.values[1] / SensorManager.GRAVITY_EARTH * maxShift));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
