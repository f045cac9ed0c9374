/*
 * Handles an on-screen button pad: the volume buttons and three function buttons send one action
 * per click, and five d-pad zones send a direction code on touch down. Each press is wrapped in a
 * MouseControllerLogic action and posted through the ActionBus singleton. bindViews looks up the
 * views before bindListeners attaches this fragment as click and touch listener, so onCreateView
 * must keep that order. A single dpad_image shows which d-pad zone is held and returns to the idle
 * picture on release.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.infocus.client.R;

public class ButtonPadFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener {
    private View rootView;
    /**
     * Index 0 is the idle picture, and 1 to 5 follow the up, left, down, right, center order of
     * the checks in onDirectionTouch; these indexes are not the Direction codes, for example up
     * shows index 1 but sends code 2.
     */
    private static final int[] directionImages = new int[]{
            R.drawable.dpad_default,
            R.drawable.dpad_up,
            R.drawable.dpad_left,
            R.drawable.dpad_down,
            R.drawable.dpad_right,
            R.drawable.dpad_center
    };

    private ImageView volumeDownButton;
    private ImageView volumeUpButton;
    private ImageView functionButton1;
    private ImageView functionButton2;
    private ImageView functionButton3;

    private ImageView dpadUp;
    private ImageView dpadLeft;
    private ImageView dpadDown;
    private ImageView dpadRight;
    private ImageView dpadCenter;

    private ImageView dpadImage;

    /**
     * Click listeners suit the single-shot buttons, while the d-pad zones need touch listeners to
     * see both press and release.
     */
    private void bindListeners() {
        volumeDownButton.setOnClickListener(this);
        volumeUpButton.setOnClickListener(this);
        functionButton1.setOnClickListener(this);
        functionButton2.setOnClickListener(this);
        functionButton3.setOnClickListener(this);

        dpadUp.setOnTouchListener(this);
        dpadLeft.setOnTouchListener(this);
        dpadDown.setOnTouchListener(this);
        dpadRight.setOnTouchListener(this);
        dpadCenter.setOnTouchListener(this);
    }

    private void bindViews() {
        volumeDownButton = rootView.findViewById(R.id.volume_down);
        volumeUpButton = rootView.findViewById(R.id.volume_up);
        functionButton1 = rootView.findViewById(R.id.function_1);
        functionButton2 = rootView.findViewById(R.id.function_2);
        functionButton3 = rootView.findViewById(R.id.function_3);

        dpadUp = rootView.findViewById(R.id.dpad_up);
        dpadLeft = rootView.findViewById(R.id.dpad_left);
        dpadDown = rootView.findViewById(R.id.dpad_down);
        dpadRight = rootView.findViewById(R.id.dpad_right);
        dpadCenter = rootView.findViewById(R.id.dpad_center);

        dpadImage = rootView.findViewById(R.id.dpad_image);
    }

    public static ButtonPadFragment newInstance() {
        return new ButtonPadFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_button_pad, null, false);
        bindViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The volume buttons send a step of -1 or 1, and the function buttons send their number 1
        // to 3, as the action's second argument.
        if (id == R.id.volume_down) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_volume", -1);
            ActionBus.getInstance().postEvent(action);
        } else if (id == R.id.volume_up) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_volume", 1);
            ActionBus.getInstance().postEvent(action);
        } else if (id == R.id.function_1) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_function", 1);
            ActionBus.getInstance().postEvent(action);
        } else if (id == R.id.function_2) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_function", 2);
            ActionBus.getInstance().postEvent(action);
        } else if (id == R.id.function_3) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_function", 3);
            ActionBus.getInstance().postEvent(action);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDirectionTouch(v);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both restore the idle picture; no action is posted when a
                // zone is let go.
                dpadImage.setImageResource(directionImages[0]);
                break;

            default:
                break;
        }
        // Returning true consumes the gesture from ACTION_DOWN on, which is what lets the later
        // ACTION_UP or ACTION_CANCEL reach this listener and reset the picture.
        return true;
    }

    private void onDirectionTouch(View v) {
        int id = v.getId();

        // -1 marks a view that is not one of the five zones; the picture then stays unchanged and
        // nothing is posted.
        int direction = -1;

        if (id == R.id.dpad_up) {
            direction = Direction.UP;
            dpadImage.setImageResource(directionImages[1]);
        } else if (id == R.id.dpad_left) {
            direction = Direction.LEFT;
            dpadImage.setImageResource(directionImages[2]);
        } else if (id == R.id.dpad_down) {
            direction = Direction.DOWN;
            dpadImage.setImageResource(directionImages[3]);
        } else if (id == R.id.dpad_right) {
            direction = Direction.RIGHT;
            dpadImage.setImageResource(directionImages[4]);
        } else if (id == R.id.dpad_center) {
            direction = Direction.CENTER;
            dpadImage.setImageResource(directionImages[5]);
        }

        if (direction != -1){
            // The direction goes in the action code rather than in the constructor argument used
            // by onClick; touching the left zone, for example, posts code 1.
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_direction");
            action.setCode(direction);
            ActionBus.getInstance().postEvent(action);
        }
    }

    // Codes sent with the direction action
    private class Direction {
        public static final int LEFT = 1;
        public static final int UP = 2;
        public static final int RIGHT = 3;
        public static final int CENTER = 4;
        public static final int DOWN = 5;
    }
}
