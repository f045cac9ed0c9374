/*
 * Turns a touch screen into a mouse: a move area drives and taps the pointer, a scroll pad
 * scrolls, and two labels act as left and right buttons with separate press and release. Every
 * touch goes through onTouch to a TouchHandler keyed by view id, and its PadListener callbacks
 * here post sticky MouseControllerLogic actions on the ActionBus. The handler is built in
 * onCreate, released in onDestroyView and rebuilt in onCreateView when the view comes back, so a
 * handler is in place whenever a view exists.
 */
package com.renvivex.swstclient.module.controller.fragment;

import android.graphics.Point;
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
import com.renvivex.swstclient.module.controller.util.TouchHandler;
import com.renvivex.infocus.client.R;
import controllerkit.PadListener;

public class MouseButtonFragment extends BaseFragment implements View.OnTouchListener, PadListener {
    private View rootView;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private ImageView moveArea;
    private ImageView scrollArea;
    private TouchHandler touchController;
    private Point moveAreaSize = new Point(); // The unit means width and height
    private Point scrollAreaSize = new Point(); // The x unit means width, The y unit means height

    private void bindViews() {
        leftButtonText = rootView.findViewById(R.id.left_button_text);
        rightButtonText = rootView.findViewById(R.id.right_button_text);
        moveArea = rootView.findViewById(R.id.move_area);
        scrollArea = rootView.findViewById(R.id.scroll_pad);

        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            rightButtonText.setText(getString(R.string.right_button_label));
        }

        leftButtonText.setOnTouchListener(this);
        rightButtonText.setOnTouchListener(this);
        moveArea.setOnTouchListener(this);
        scrollArea.setOnTouchListener(this);

        leftButtonText.setClickable(true);
        rightButtonText.setClickable(true);
        moveArea.setClickable(true);
        scrollArea.setClickable(true);

        // Both sides get the longer edge of the move area, so the area counts as a square: 900
        // wide by 600 high gives 900 by 900 for each move's MouseParams.
        moveArea.post(new Runnable() {
            @Override
            public void run() {
                int moveRange;
                if (moveArea.getWidth() > moveArea.getHeight()) {
                    moveRange = moveArea.getWidth();
                } else {
                    moveRange = moveArea.getHeight();
                }
                moveAreaSize.x = moveRange;
                moveAreaSize.y = moveRange;
            }
        });

        // Read after layout like the move area; until then both values stay 0.
        scrollArea.post(new Runnable() {
            @Override
            public void run() {
                scrollAreaSize.x = scrollArea.getWidth();
                scrollAreaSize.y = scrollArea.getHeight();
            }
        });
    }

    public static MouseButtonFragment newInstance() {
        return new MouseButtonFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchController = new TouchHandler(getActivity());
        touchController.setListener(this);
    }

    @Override
    public void onDestroyView() {
        // The handler is released before super.onDestroyView. From then on onTouch returns false and
        // consumes nothing.
        if (touchController != null) {
            touchController.release();
            touchController = null;
        }
        // Fresh zero points, so sizes from the old layout are not sent before the new view's
        // posted runnables measure again.
        moveAreaSize = new Point();
        scrollAreaSize = new Point();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView nulls the handler, so a view created again for the same fragment needs a
        // new one; on first creation the one from onCreate is kept.
        if (touchController == null) {
            touchController = new TouchHandler(getActivity());
            touchController.setListener(this);
        }
        rootView = inflater.inflate(R.layout.fragment_mouse_button, null, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onScroll(int id, float distance) {
        if (id == R.id.scroll_pad) {
            MouseParams data = new MouseParams(scrollAreaSize, distance);
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_mouse_scroll");
            action.setData(data);
            ActionBus.getInstance().postSticky(action);
        }
    }

    @Override
    public void onButtonDown(int id) {
        if (id == R.id.left_button_text) {
            ActionBus.getInstance().postSticky(new MouseControllerLogic<>("MouseControllerLogic.action_left_down"));
        } else if (id == R.id.right_button_text) {
            ActionBus.getInstance().postSticky(new MouseControllerLogic<>("MouseControllerLogic.action_right_down"));
        }
    }

    @Override
    public void onButtonUp(int id) {
        if (id == R.id.left_button_text) {
            ActionBus.getInstance().postSticky(new MouseControllerLogic<>("MouseControllerLogic.action_left_up"));
        } else if (id == R.id.right_button_text) {
            ActionBus.getInstance().postSticky(new MouseControllerLogic<>("MouseControllerLogic.action_right_up"));
        }
    }

    @Override
    public void onRightClick(int id) {
    }

    @Override
    public void onLeftClick(int id) {
        // A tap on the move area is a left click; taps on other views post nothing here.
        if (id == R.id.move_area) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_left_single_click");
            ActionBus.getInstance().postSticky(action);
        }
    }

    @Override
    public void onMove(int id, float x, float y) {
        if (id == R.id.move_area) {
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_mouse_offset_move");
            // The offsets x and y go with the square move-area size, so the receiver gets both the
            // movement and the range it was made in.
            action.setData(new MouseParams(x, y, moveAreaSize));
            ActionBus.getInstance().postSticky(action);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchController != null) {
            int viewId = v.getId();
            // Only the two button labels call setExpectedPointerId, each passing its own view id,
            // before every touch is handed over by id.
            if (viewId == R.id.left_button_text || viewId == R.id.right_button_text) {
                touchController.setExpectedPointerId(viewId);
            }

            return touchController.onTouch(viewId, event);
        } else {
            return false;
        }
    }
}
