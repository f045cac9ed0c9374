/*
 * Moves the remote pointer from gyroscope readings and turns taps and scrolls on two pads into
 * mouse actions. onCreate creates the sensor listener, starts a MouseMoveThread and builds a
 * TouchHandler with this fragment as its listener. Each gyroscope sample that changes is converted
 * into an offset and handed to that thread. Touches on the pads are passed by view id to the
 * TouchHandler, and the PadListener callbacks here post sticky actions on the ActionBus. onResume
 * and onPause attach and detach the sensor listener, and onDestroy stops the thread and releases
 * the handler.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.params.MouseParams;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.FloatCompareUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.controller.util.MouseMoveThread;
import com.renvivex.swstclient.module.controller.util.TouchHandler;
import com.renvivex.infocus.client.R;
import controllerkit.PadListener;

public class GyroControllerFragment extends BaseFragment implements View.OnTouchListener, PadListener {
    private GyroSensorListener gyroListener;
    private MouseMoveThread mouseMoveWorker;
    private SensorManager sensorManager;
    private Sensor gyroSensor;
    private Point scrollPoint = new Point(); // The x unit means width, The y unit means height
    /**
     * Last gyroscope values seen; both start at 0, so a first sample of zeros posts no move.
     */
    private float lastPitch;
    private float lastRoll;
    private TouchHandler touchController;
    private View rootView;
    private ImageView touchPad;
    private ImageView scrollPad;
    private TextView statusText;

    /**
     * This runs from onCreate only, so the move worker is started once. onResume and onPause only
     * register and unregister the listener afterwards.
     */
    private void registerSensors() {
        gyroListener = new GyroSensorListener();

        sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroSensor == null) {
            ToastUtil.showShortMessage(getActivity(), getString(R.string.gyro_not_supported));
        }

        // SENSOR_DELAY_FASTEST asks for samples as often as the device can deliver them, and each
        // changed sample may post a move to the worker.
        sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);

        mouseMoveWorker = new MouseMoveThread();
        mouseMoveWorker.start();
    }

    private void bindViews() {
        touchPad = rootView.findViewById(R.id.touch_pad);
        scrollPad = rootView.findViewById(R.id.scroll_pad);
        statusText = rootView.findViewById(R.id.status_text);

        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            statusText.setText(getString(R.string.status_mode_hint));
        }

        touchPad.setOnTouchListener(this);
        scrollPad.setOnTouchListener(this);
        touchPad.setClickable(true);
        scrollPad.setClickable(true);

        // The pad has no size until it is laid out, so the size is read in a posted runnable;
        // until that runs, onScroll sends 0 by 0.
        scrollPad.post(new Runnable() {
            @Override
            public void run() {
                scrollPoint.x = scrollPad.getWidth();
                scrollPoint.y = scrollPad.getHeight();
            }
        });
    }

    public static GyroControllerFragment newInstance() {
        return new GyroControllerFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // sensorManager is null until registerSensors runs, so this does nothing if onCreate has not
        // run yet.
        if (sensorManager != null) {
            sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (sensorManager != null) {
            sensorManager.unregisterListener(gyroListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSensors();
        touchController = new TouchHandler(getActivity());
        touchController.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gyro_controller, null, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mouseMoveWorker != null) {
            // The worker started in registerSensors is stopped here, the only place quit is
            // called.
            mouseMoveWorker.quit();
        }

        gyroListener = null;
        if (touchController != null) {
            touchController.release();
            touchController = null;
        }
        scrollPoint = null;

        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both pads route here, and the view id tells the handler which pad was touched; once
        // onDestroy has released the handler, touches are not consumed.
        if (touchController != null) {
            return touchController.onTouch(v.getId(), event);
        } else {
            return false;
        }
    }

    @Override
    public void onScroll(int id, float distance) {
        if (id == R.id.scroll_pad) {
            // Only the scroll pad scrolls; the pad size measured in bindViews travels with the
            // distance in MouseParams.
            MouseParams data = new MouseParams(scrollPoint, distance);
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_mouse_scroll");
            action.setData(data);
            ActionBus.getInstance().postSticky(action);
        }
    }

    /**
     * Press, release and move callbacks are ignored on this page; pointer motion comes from the
     * gyroscope instead.
     */
    @Override
    public void onButtonDown(int id) {

    }

    @Override
    public void onButtonUp(int id) {
    }

    @Override
    public void onMove(int id, float x, float y) {

    }

    @Override
    public void onRightClick(int id) {
        // Clicks count only on the touch pad; taps reported for the scroll pad post nothing.
        if (id == R.id.touch_pad) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_right_single_click");
            ActionBus.getInstance().postSticky(action);
        }
    }

    @Override
    public void onLeftClick(int id) {
        if (id == R.id.touch_pad) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_single_click");
            ActionBus.getInstance().postSticky(action);
        }
    }

    private class GyroSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // values[0] and values[2] are the angular speeds around the device's x and z axes,
                // in radians per second.
                float pitch = event.values[0];
                float roll = event.values[2];

                if (!FloatCompareUtil.isFloatEqual(pitch, lastPitch) ||
                        !FloatCompareUtil.isFloatEqual(roll, lastRoll)) {
                    // Each value is scaled by 10 and negated: a reading of 0.5 on z and -0.2 on x
                    // gives an offset of -5.0 horizontally and 2.0 vertically.
                    mouseMoveWorker.postOffsetMove(-roll * 10, -pitch * 10, 0.0);
                }

                // The last values are stored even when unchanged, so the comparison is always
                // against the previous sample.
                lastPitch = pitch;
                lastRoll = roll;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
