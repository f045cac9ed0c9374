/*
 * Turns accelerometer readings into one of four orientation codes and tells registered listeners
 * once a new orientation has held steady. startListening registers the sensor listener, and each
 * reading stores the gravity vector. computeOrientation maps that vector to a quadrant and then a
 * code. updateOrientation debounces changes: a code must appear in two consecutive readings and
 * then last SETTLE_DELAY_MS before the main-looper handler commits it and notifies listeners. The
 * constructor's mode decides whether the quadrant is shifted by one before mapping.
 */
package com.renvivex.swstclient.module.camera.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationHelper {
    private SensorManager sensorManager = null;
    private Sensor sensor = null;

    private float gravityX = 1;
    private float gravityY = 1;
    private float gravityZ;
    private boolean initialized;

    /**
     * A copy-on-write list lets notifyListeners iterate while listeners are added or removed.
     */
    private CopyOnWriteArrayList<OrientationListener> listeners;
    private int mode;
    /**
     * Starts at 0, which computeOrientation never returns (its results are 1 to 4), so the first
     * tilted reading always counts as a change.
     */
    private int currentOrientation = 0;

    private boolean registered;
    /**
     * Candidate code awaiting commit; -1 means there is no candidate.
     */
    private int pendingOrientation = -1;
    /**
     * True once the settle message for the current candidate is queued, so further matching
     * readings don't queue it again.
     */
    private boolean changePending;

    private static final int HALF_STEP_DEGREES = 45;

    private static final int QUARTER_TURN_DEGREES = 90;

    private static final int HALF_TURN_DEGREES = 180;

    private static final int FULL_TURN_DEGREES = 360;

    private static final float RADIANS_TO_DEGREES = (float) (180 / Math.PI);

    private static final int SETTLE_DELAY_MS = 200;

    private static final int MSG_SETTLED = 276;

    /**
     * When the settle delay ends, commits the candidate, notifies every listener and clears the
     * candidate.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SETTLED) {
                currentOrientation = pendingOrientation;
                notifyListeners(pendingOrientation);
                pendingOrientation = -1;
            }
        }
    };

    public OrientationHelper(Context context, int mode) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.mode = mode;
        listeners = new CopyOnWriteArrayList<>();
    }

    private void notifyListeners(int orientation) {
        for (OrientationListener listener : listeners) {
            listener.onOrientationChanged(orientation);
        }
    }

    private int computeOrientation() {
        float x = -gravityX;
        float y = -gravityY;
        float z = -gravityZ;
        int nextOrientation = currentOrientation;
        float theta = (x * x + y * y) * 4;
        // The angle is used only when 4(x² + y²) >= z², that is, when the horizontal part is at
        // least half the vertical; otherwise the current code is renormalized.
        if (theta >= z * z) {
            // Example: an upright reading of x 0, y 9.8 inverts to atan2(9.8, 0) = 90; then 180 -
            // 90 = 90, plus 45 is 135, and 135 / 90 gives quadrant 1.
            int angle = Math.round(RADIANS_TO_DEGREES * (float) Math.atan2(-y, x));
            angle = HALF_TURN_DEGREES - angle;
            while (angle >= FULL_TURN_DEGREES) {
                angle -= FULL_TURN_DEGREES;
            }
            while (angle < 0) {
                angle += FULL_TURN_DEGREES;
            }
            // Adding 45 centres each 90-degree band on its axis; angles 315 to 359 reach 360 and
            // wrap to quadrant 0.
            angle += HALF_STEP_DEGREES;
            if (angle < FULL_TURN_DEGREES) {
                nextOrientation = angle / QUARTER_TURN_DEGREES;
            } else {
                nextOrientation = 0;
            }
            if (mode == 0) {
                // Mode 0 shifts quadrants back by one, wrapping -1 to 3; in the upright example
                // quadrant 1 becomes 0 and maps to code 1, while other modes give 4.
                if (--nextOrientation < 0) {
                    nextOrientation = 3;
                }
            }
        }
        return normalizeOrientation(nextOrientation);
    }

    private void handleSensorEvent(SensorEvent event) {
        float[] vector = event.values;
        float x = vector[0];
        float y = vector[1];
        float z = vector[2];
        boolean initialStepOccurred = false;
        // The first reading posts its update to the main looper instead of running it inline;
        // later readings update directly.
        if (!initialized) {
            gravityZ = z;
            initialized = true;
            initialStepOccurred = true;
        }
        this.gravityX = x;
        this.gravityY = y;
        this.gravityZ = z;
        if (initialStepOccurred) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateOrientation();
                }

            });
        } else {
            updateOrientation();
        }
    }

    private void updateOrientation() {
        int nextOrientation = computeOrientation();
        // A new code first becomes the candidate, and a second consecutive match queues the settle
        // message. A different code replaces the candidate and cancels that message, and a reading
        // equal to the committed code drops the candidate.
        if (nextOrientation != currentOrientation) {
            if (pendingOrientation == nextOrientation) {
                if (!changePending) {
                    handler.sendEmptyMessageDelayed(MSG_SETTLED, SETTLE_DELAY_MS);
                    changePending = true;
                }
            } else {
                handler.removeMessages(MSG_SETTLED);
                pendingOrientation = nextOrientation;
                changePending = false;
            }
        } else {
            handler.removeMessages(MSG_SETTLED);
            changePending = false;
            pendingOrientation = -1;
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                handleSensorEvent(event);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface OrientationListener {
        public void onOrientationChanged(int orientation);
    }

    public void addListener(OrientationListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public boolean isAvailable() {
        return sensor != null;
    }

    public void release() {
        sensorManager.unregisterListener(sensorListener);
    }

    public void stopListening() {
        if (sensor == null) {
            return;
        }
        if (registered) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }

    public void startListening() {
        if (sensor == null) {
            return;
        }
        if (!registered) {
            // The registered flag keeps repeated starts from registering twice; SENSOR_DELAY_UI
            // sets the sampling rate.
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    public void removeListener(OrientationListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Maps quadrants 0, 1, 2, 3 to codes 1, 4, 2, 3; any other value passes through unchanged.
     */
    private int normalizeOrientation(int orientation) {
        int nextOrientation = orientation;
        switch (orientation) {
            case 0:
                nextOrientation = 1;
                break;
            case 1:
                nextOrientation = 4;
                break;
            case 2:
                nextOrientation = 2;
                break;
            case 3:
                nextOrientation = 3;
                break;
        }
        return nextOrientation;
    }
}
