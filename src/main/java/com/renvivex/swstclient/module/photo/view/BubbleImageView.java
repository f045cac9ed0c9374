/*
 * FrameLayout that stacks a centered icon and, on top of it, a centered TextView badge showing a
 * count. The badge stays hidden until setBubble receives a value at or above minShowBubble, which
 * defaults to 1. Callers set the icon through setImageResource and the count through setBubble; a
 * change from setMinShowBubble only takes effect on the next setBubble call.
 */
package com.renvivex.swstclient.module.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renvivex.infocus.client.R;

/**
 * 带气泡的icon
 */
public class BubbleImageView extends FrameLayout {

    private ImageView imageView;
    private TextView bubbleView;
    /**
     * Smallest count that shows the badge; with the default of 1, a count of 0 or below keeps the
     * badge hidden.
     */
    private int minShowBubble = 1;

    public BubbleImageView(Context context) {
        // Every constructor chains to the three-argument one, so initViews runs exactly once
        // however the view is created.
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        imageView = new ImageView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams1);
        // The image is added first, so the bubble view added after it draws on top.
        addView(imageView);


        bubbleView = new TextView(context);
        bubbleView.setTextColor(Color.WHITE);
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bubble_text_size));
        bubbleView.setBackgroundResource(R.drawable.bubble_background);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        bubbleView.setLayoutParams(layoutParams);
        bubbleView.setGravity(Gravity.CENTER);
        addView(bubbleView);
        // The badge starts hidden until setBubble is called.
        bubbleView.setVisibility(View.GONE);
    }

    public void setBubble(int bubble) {
        // The text is updated even when the badge is hidden. For example, with the default
        // threshold, setBubble(0) hides the badge and setBubble(3) shows "3".
        bubbleView.setText(String.valueOf(bubble));
        if (bubble < minShowBubble) {
            bubbleView.setVisibility(View.GONE);
        } else {
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Does not change the badge's current visibility; call setBubble again to apply the new
     * threshold.
     */
    public void setMinShowBubble(int minShowBubble) {
        this.minShowBubble = minShowBubble;
    }
}
