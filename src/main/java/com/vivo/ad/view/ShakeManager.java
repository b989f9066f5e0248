package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.ad.model.AdExtra;

/**
 * Listens to the accelerometer while started (or resumed) and hands a shake, an acceleration at or
 * over the ad's threshold (20 m/s² by default), to its ShakeHandler while enabled. It keeps the
 * latest readings and the tilt: degrees between the screen's normal and the acceleration.
 */
public class ShakeManager implements SensorEventListener {

    private static final float DEFAULT_THRESHOLD = 20f;

    private final SensorManager sensorManager;
    private int actionType;
    private int adStyle;
    private AdExtra extra;
    private ShakeHandler shakeHandler;
    private boolean enabled = true;
    private boolean listening;
    private double x;
    private double y;
    private double z;
    private double tilt;

    public ShakeManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (!listening && sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            listening = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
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
        tilt = a == 0 ? 0 : Math.toDegrees(Math.acos(z / a));
        float threshold = extra != null ? extra.getShakeThreshold() : DEFAULT_THRESHOLD;
        if (enabled && shakeHandler != null && a >= threshold) {
            shakeHandler.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
