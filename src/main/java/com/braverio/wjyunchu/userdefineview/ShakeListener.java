/*
 * Registers itself with the accelerometer as soon as it is created and turns readings into shake
 * callbacks. onSensorChanged subtracts gravity from the length of the acceleration vector and
 * fires when the excess passes a threshold, leaving at least one second between callbacks. start
 * and stop register and unregister with the sensor manager, and the listener stays registered
 * until stop is called.
 */
package com.braverio.wjyunchu.userdefineview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector over the accelerometer. It listens from the moment it is made; stop() and start()
 * pause and resume it. A shake is an acceleration beyond SHAKE_THRESHOLD past gravity; one shake is
 * reported at most once per SHAKE_INTERVAL.
 */
public class ShakeListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 14f;
    private static final long SHAKE_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Starts one interval in the past so the very first shake can fire.
     */
    private long lastShake = -SHAKE_INTERVAL;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        // With no sensor service or no accelerometer, start and stop do nothing and no shake is
        // ever reported.
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the length is about 9.81, so the force is near 0. A reading of (20, 10, 5) has a
        // length of about 22.9 and a force of about 13.1, which is still under 14.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // Readings within a second of the last shake are dropped, and lastShake is updated even
        // when no listener is set.
        if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
            lastShake = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
