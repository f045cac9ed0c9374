/*
 * A floating annotation toolbar that the user drags up and down. Its buttons choose pen, eraser or
 * clear-screen. Each choice is sent as a MarkModeMessage through the shared message helper and is
 * also reported as an analytics event. The selected button id decides what a pen tap does: tapping
 * the pen when it is already active moves the MarkColorCycle to its next color, and tapping it
 * from another mode only re-sends the current color. setPenColor and selectEraser only update the
 * UI and send nothing. detachFrom resets the pen to the first color, so the bar reopens with the
 * red pen.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.services.ServiceLocator;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.infocus.client.R;

public class MarkBarView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MarkBarView";
    protected View rootView;
    private RadioGroup radioGroup;
    private RadioButton colorButton;
    private MarkColorCycle colorSelector;
    private Context context;
    private IMessageHelper messageHelper;
    /**
     * The bar starts in pen mode, so the very first pen tap advances the color instead of only
     * re-sending it.
     */
    private int selectedButtonId = R.id.mark_pen_button;
    /**
     * 是否已添加到父布局
     */
    private boolean attached = false;
    /**
     * The shorter cached screen side is the lower limit for dragging. With a 1920x1080 screen this
     * is 1080, whichever way the device is turned.
     */
    private int screenHeight;

    /**
     * startViewY and touchStartRawY are captured on ACTION_DOWN. Every later move is measured from
     * these two values, not from the previous move.
     */
    private float startViewY;
    private float touchStartRawY;

    public MarkBarView(@NonNull Context context) {
        super(context);
        this.context = context;
        colorSelector = new MarkColorCycle();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_mark_bar, this, true);
        radioGroup = rootView.findViewById(R.id.mark_radio_group);
        colorButton = rootView.findViewById(R.id.mark_pen_button);
        colorButton.setOnClickListener(this);
        rootView.findViewById(R.id.mark_eraser_button).setOnClickListener(this);
        rootView.findViewById(R.id.mark_clean_button).setOnClickListener(this);

        // Measuring with UNSPECIFIED specs gives the bar a measured size before any parent lays it
        // out.
        measureSelf();

        messageHelper = ServiceLocator.messages();

        screenHeight = Math.min(DeviceUtils.getCachedScreenWidth(), DeviceUtils.getCachedScreenHeight());
    }

    private void measureSelf() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Drag handling runs before the super call, and the super result is returned unchanged.
        // The child buttons therefore still receive their clicks while the bar follows the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(event);
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                onDragMove(event);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Example: with screenHeight 1080 and a bar height of 400, y is kept in 0..680, so 900 becomes
     * 680 and -20 becomes 0. If the bar is taller than the screen, the upper bound is negative and
     * Math.max pins y to 0.
     */
    protected float clampY(float y) {
        // 防止拖出屏幕区域
        return Math.max(0, Math.min(y, screenHeight - getHeight()));
    }

    private void onDragStart(MotionEvent event) {
        touchStartRawY = event.getRawY();
        startViewY = getY();
    }

    private void onDragMove(MotionEvent event) {
        // Raw screen coordinates are used because the event's local coordinates shift as the view
        // itself moves.
        float changedY = event.getRawY() - touchStartRawY;
        // The cast truncates the clamped value, so the bar lands on whole pixels.
        setY((int) clampY(startViewY + changedY));
    }

    /**
     * In a RelativeLayout the bar is pinned to the right edge and centred vertically. Other
     * parents get their default params. addView throws if this view already has a parent, so
     * isAttached tells callers whether it is already attached.
     */
    public void attachTo(ViewGroup parent) {
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            parent.addView(this, params);
        } else {
            parent.addView(this);
        }
        attached = true;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Changes only the checked button and sends no message.
     */
    public void selectEraser() {
        selectedButtonId = R.id.mark_eraser_button;
        radioGroup.check(selectedButtonId);
    }

    /**
     * If penColor is not in the cycle, selectColor leaves the index where it was. The icon then
     * shows the previous cycle color while the label uses penColor.
     */
    public void setPenColor(int penColor) {
        // 切换到画笔并设置颜色
        selectedButtonId = R.id.mark_pen_button;
        colorSelector.selectColor(penColor);
        MarkColorCycle.MarkColor markColor = colorSelector.getCurrentColor();
        Drawable icon = markColor.getDrawable(context);
        colorButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        colorButton.setTextColor(penColor);
        radioGroup.check(selectedButtonId);
    }

    public void detachFrom(ViewGroup parent) {
        // The reset happens before removal, so the next attach shows the red pen.
        resetColor();
        parent.removeView(this);
        attached = false;
    }

    private void resetColor() {
        // 退出批注后，下次打开重新叠加为红色画笔
        colorSelector.reset();
        setPenColor(colorSelector.getCurrentColor().getColor());
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        Log.d(TAG, "onClick:" + buttonId);
        // Mode bytes sent below are 0 for pen, 1 for eraser and 2 for clear.
        if (buttonId == R.id.mark_pen_button) {
            if (selectedButtonId != buttonId) {
                selectedButtonId = buttonId;
                // Coming back from the eraser sends the current color without advancing it. No
                // analytics event is reported on this path.
                sendMarkMode((byte) 0, colorSelector.getCurrentColor().getColor());
            } else {
                // 钢笔
                colorSelector.next();
                MarkColorCycle.MarkColor markColor = colorSelector.getCurrentColor();
                Drawable icon = markColor.getDrawable(context);
                colorButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                colorButton.setTextColor(markColor.getColor());
                sendMarkMode((byte) 0, markColor.getColor());
                reportMarkMode((byte) 0, markColor.name());
            }
        } else if (buttonId == R.id.mark_eraser_button) {
            // 橡皮
            selectedButtonId = buttonId;
            // The eraser sends a pen color of 0, and its report has an empty color name.
            sendMarkMode((byte) 1, 0);
            reportMarkMode((byte) 1, "");
        } else if (buttonId == R.id.mark_clean_button) {
            // 清屏
            sendMarkMode((byte) 2, 0);
            reportMarkMode((byte) 2, "");
        }
    }

    /**
     * mColor is the enum constant's name, and it is only used for the pen event.
     */
    private void reportMarkMode(byte markMode, String mColor) {
        if (markMode == 1) {
            FridayReportUtil.reportEvent("client_desktop_mark_eraser");
        } else if (markMode == 2) {
            FridayReportUtil.reportEvent("client_desktop_mark_clean");
        } else if (markMode == 0) {
            FridayReportUtil.reportEventWithParam("client_desktop_mark_pen", "color", mColor);
        }
    }

    private void sendMarkMode(byte mode, int penColor) {
        MarkModeMessage message = new MarkModeMessage();
        message.setMode(mode);
        message.setPenColor(penColor);
        // Each mark mode goes out with the same two fixed type bytes, and only the message body
        // differs.
        messageHelper.sendMessage((byte) 4, (byte) 6, message);
    }
}
