/*
 * Reads the default accelerometer and passes each reading, with the stored WobbleConfig, to the
 * attached WobbleHandler's onAcceleration, but only while visible is set and a handler is
 * attached. Callers set the mode, config, handler and visibility through the setters. start then
 * registers the listener at the chosen delay, and stop unregisters it. The mode is read only
 * inside start, so a later setMode takes effect on the next start.
 */
package com.vivo.ad.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.ad.model.WobbleConfig;

/**
 * The accelerometer, read for shakes. Readings go to the WobbleHandler only while the ad is
 * visible. Events arrive on the main thread, whichever thread starts the sensor.
 */
public class WobbleSensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private int mode = SensorManager.SENSOR_DELAY_NORMAL;
    private WobbleConfig wobbleConfig;
    private WobbleHandler wobbleHandler;
    /**
     * Volatile, so a change made on another thread is seen by onSensorChanged on its next event.
     */
    private volatile boolean visible;

    public WobbleSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The sampling delay: one of SensorManager's SENSOR_DELAY_* values. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setWobbleConfig(WobbleConfig wobbleConfig) {
        this.wobbleConfig = wobbleConfig;
    }

    public void setWobbleHandler(WobbleHandler wobbleHandler) {
        this.wobbleHandler = wobbleHandler;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device with no accelerometer no listener is registered, so start does nothing and
        // no reading ever arrives.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, mode);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The field is read once into a local, so the null check and the call use the same handler
        // even if setWobbleHandler runs in between.
        WobbleHandler handler = wobbleHandler;
        if (visible && handler != null) {
            handler.onAcceleration(event.values, wobbleConfig);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
