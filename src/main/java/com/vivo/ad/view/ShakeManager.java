/*
 * Registers for accelerometer events at game rate. On each event it stores the three axes and the
 * tilt, then compares the vector's magnitude with a threshold taken from the AdExtra, or with the
 * default when there is none. A reading at or over the threshold calls ShakeHandler.onShake, but
 * only while enabled and with a handler set. pause and resume just unregister and register again.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.ad.model.AdExtra;

/**
 * Listens to the accelerometer while started and, while enabled, hands an acceleration at or over
 * the threshold (20 m/s² by default) to its ShakeHandler. Tilt: degrees off the screen's normal.
 */
public class ShakeManager implements SensorEventListener {

    private static final float DEFAULT_THRESHOLD = 20f;

    private final SensorManager sensorManager;
    private int actionType;
    private int adStyle;
    private AdExtra extra;
    private ShakeHandler shakeHandler;
    /**
     * Starts true, so a started manager reports shakes until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * The axes of the last reading, kept for the getters. They are zero until the first event.
     */
    private double x;
    private double y;
    private double z;
    private double tilt;

    public ShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void pause() {
        stop();
    }

    public void resume() {
        start();
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setExtra(AdExtra extra) {
        this.extra = extra;
    }

    public void setShakeHandler(ShakeHandler shakeHandler) {
        this.shakeHandler = shakeHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getTilt() {
        return tilt;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
        double a = Math.sqrt(x * x + y * y + z * z);
        // The tilt is the angle between the acceleration vector and the z axis. For example, (0,
        // 0, 9.8) gives acos(1) = 0° and (9.8, 0, 0) gives 90°. A zero vector would divide by
        // zero, so its tilt is set to 0.
        tilt = a == 0 ? 0 : Math.toDegrees(Math.acos(z / a));
        // The threshold is read on every event, so a setExtra call takes effect on the next
        // reading.
        float threshold = extra != null ? extra.getShakeThreshold() : DEFAULT_THRESHOLD;
        // The magnitude includes gravity, about 9.8 at rest. With the default of 20, the device
        // must add roughly another 10 m/s² before a shake counts.
        if (enabled && shakeHandler != null && a >= threshold) {
            shakeHandler.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
