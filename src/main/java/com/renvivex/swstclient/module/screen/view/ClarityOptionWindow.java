/*
 * The constructor inflates the popup layout, gives each of the three items its clarity level and
 * sends every item's check change to onItemChecked. That method forwards to the listener from
 * setClarityListener unless the presetting flag is up, which setCheckedOption raises only while it
 * changes the items. showAt measures the content itself, since the popup has no size before it is
 * shown.
 */
package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.screen.R;

/**
 * Popup listing the three clarity levels as one radio group. Only a user's choice reaches the
 * listener; setCheckedOption presets the group silently.
 */
public class ClarityOptionWindow extends PopupWindow {

    private final ClarityOptionItem[] items = new ClarityOptionItem[3];
    private ClarityOptionItem.OnClarityCheckedListener clarityListener;
    /**
     * Raised only inside setCheckedOption; setChecked calls the items' change listeners
     * synchronously, so this flag is what keeps those calls from reaching clarityListener.
     */
    private boolean presetting;

    public ClarityOptionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = LayoutInflater.from(context).inflate(R.layout.popup_clarity_option, null, false);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        items[0] = content.findViewById(R.id.clarity_option_ordinary);
        items[0].setOptionValue(AppConstants.ClarityOption.LEVEL_ORDINARY);
        items[1] = content.findViewById(R.id.clarity_option_better);
        items[1].setOptionValue(AppConstants.ClarityOption.LEVEL_BETTER);
        items[2] = content.findViewById(R.id.clarity_option_excellent);
        items[2].setOptionValue(AppConstants.ClarityOption.LEVEL_EXCELLENT);
        for (ClarityOptionItem item : items) {
            item.setOnClarityCheckedListener(this::onItemChecked);
        }
    }

    private void onItemChecked(ClarityOptionItem item, boolean isChecked) {
        // With no listener set, even a user's check returns here, so the popup then stays open.
        // Unchecks are forwarded too but never dismiss.
        if (presetting || clarityListener == null) {
            return;
        }
        clarityListener.onCheckedChanged(item, isChecked);
        // A new choice closes the popup.
        if (isChecked) {
            dismiss();
        }
    }

    public void setClarityListener(ClarityOptionItem.OnClarityCheckedListener listener) {
        this.clarityListener = listener;
    }

    /**
     * Shows the popup centred above the anchor, yOffsetPx above its top edge.
     */
    public void showAt(View anchor, int yOffsetPx) {
        View content = getContentView();
        // UNSPECIFIED lets the content report its natural size.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the content over the anchor in window coordinates: anchor at x 100 and 200 wide
        // with content 120 wide gives 140; anchor top 500, content 80 high and offset 10 give y
        // 410.
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight() - yOffsetPx;
        // Clamping to 0 keeps the popup on screen near the left or top edge, where it may then
        // cover the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    /**
     * Checks the item of the given level without reporting it. An unknown level checks nothing.
     */
    public void setCheckedOption(int option) {
        presetting = true;
        for (ClarityOptionItem item : items) {
            item.setChecked(item.getOptionValue() == option);
        }
        presetting = false;
    }
}
