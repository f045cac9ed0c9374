package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One row of the clarity popup. It carries one AppConstants.ClarityOption level and reports its
 * checked changes together with itself.
 */
public class ClarityOptionItem extends RadioButton {

    public interface OnClarityCheckedListener {
        void onCheckedChanged(ClarityOptionItem item, boolean isChecked);
    }

    private int optionValue;

    public ClarityOptionItem(Context context) {
        this(context, null);
    }

    public ClarityOptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(int optionValue) {
        this.optionValue = optionValue;
    }

    /**
     * A null listener stops the reports.
     */
    public void setOnClarityCheckedListener(final OnClarityCheckedListener listener) {
        if (listener == null) {
            setOnCheckedChangeListener(null);
            return;
        }
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
