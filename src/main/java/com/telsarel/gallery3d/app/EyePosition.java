package com.telsarel.gallery3d.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Follows where the viewer's eye is while the device turns in the hand, from the gyroscope: the
 * eye starts straight in front of the screen's centre, a user distance away, and moves across the
 * screen as the device rotates (by the angle turned, up to a limit). Without a gyroscope the eye
 * stays in front of the centre.
 */
public class EyePosition {
    private static final String TAG = "EyePosition";

    // How far the user holds the device from the eye.
    private static final float USER_DISTANCE_METER = 0.3f;
    // The eye moves at most this share of the user distance across the screen.
    private static final float MAX_VIEW_RANGE = 0.5f;
    private static final float METER_PER_INCH = 0.0254f;
    /**
     * While startTime is NOT_STARTED, the next event only records its time.
     */
    private static final long NOT_STARTED = -1;

    private final EyePosition$EyePositionListener listener;
    private final Display display;
    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private final float userDistance;
    private final float limit;
    private final SensorEventListener sensorListener = new GyroscopeListener();

    private long startTime = NOT_STARTED;
    private float x;
    private float y;
    private float z;

    public EyePosition(Context context, EyePosition$EyePositionListener listener) {
        this.listener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 0.3 m is about 11.81 inches. At an xdpi of 320 that is about 3780 pixels, so the limit
        // is about 1890.
        userDistance = USER_DISTANCE_METER / METER_PER_INCH * metrics.xdpi;
        limit = userDistance * MAX_VIEW_RANGE;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the rotation is taken as ROTATION_0.
        display = windowManager == null ? null : windowManager.getDefaultDisplay();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager == null ? null
                : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Puts the eye back in front of the screen's centre and tells the listener.
     */
    public void resetPosition() {
        startTime = NOT_STARTED;
        x = 0;
        y = 0;
        z = -userDistance;
        listener.onEyePositionChanged(x, y, z);
    }

    /**
     * This also resets the eye to the centre. The next event only sets the start time.
     */
    public void resume() {
        if (gyroscope != null) {
            sensorManager.registerListener(sensorListener, gyroscope,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        startTime = NOT_STARTED;
        x = 0;
        y = 0;
        z = -userDistance;
        listener.onEyePositionChanged(x, y, z);
    }

    /**
     * The position is kept while paused; resume puts it back in the centre.
     */
    public void pause() {
        if (gyroscope != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Turns the angular speeds (radians per second, device axes) over the time since the last
     * event into a move of the eye across the screen, in the screen's current orientation.
     */
    private void onGyroscopeChanged(float gx, float gy, long timestamp) {
        if (startTime == NOT_STARTED) {
            startTime = timestamp;
            return;
        }
        // Timestamps are in nanoseconds, so events 16 ms apart give 0.016 s.
        float seconds = (timestamp - startTime) / 1e9f;
        startTime = timestamp;
        float dx;
        float dy;
        int rotation = display == null ? Surface.ROTATION_0 : display.getRotation();
        // Maps device axes to screen axes for the display's rotation. ROTATION_0 and any unknown
        // value take the default case.
        switch (rotation) {
            case Surface.ROTATION_90:
                dx = -gx;
                dy = -gy;
                break;
            case Surface.ROTATION_180:
                dx = -gy;
                dy = gx;
                break;
            case Surface.ROTATION_270:
                dx = gx;
                dy = gy;
                break;
            default:
                dx = gy;
                dy = -gx;
                break;
        }
        // A turn by a small angle a moves the eye by about distance * a across the screen.
        x = clamp(x + dx * seconds * userDistance, -limit, limit);
        y = clamp(y + dy * seconds * userDistance, -limit, limit);
        // The eye stays on the sphere of the user distance around the screen's centre.
        z = (float) -Math.sqrt(Math.max(0, userDistance * userDistance - x * x - y * y));
        listener.onEyePositionChanged(x, y, z);
    }

    private static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    private class GyroscopeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // These are the rates around the device's x and y axes; rotation around z is not used.
            onGyroscopeChanged(event.values[0], event.values[1], event.timestamp);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
