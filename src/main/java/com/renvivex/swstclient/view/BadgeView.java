/*
 * Compound view that inflates an icon image and a dot image into itself; the dot's visibility acts
 * as an on/off badge. The icon takes an optional background from the bv_iconBackground XML
 * attribute. Every constructor leads to the three-argument one, which runs init exactly once.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.infocus.client.R;

public class BadgeView extends FrameLayout {
    private ImageView iconView;
    private ImageView dotView;

    public BadgeView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflating with attachToRoot true returns this view, so the lookups find the new children.
     * attrs is null when the view is built in code, and then no background is read; the TypedArray
     * is recycled once it has been read.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.layout_badge_view, this, true);
        iconView = v.findViewById(R.id.id_badge_icon);
        dotView = v.findViewById(R.id.id_badge_dot);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeView);
        Drawable bg = typedArray.getDrawable(R.styleable.BadgeView_bv_iconBackground);
        if (bg != null) {
            iconView.setBackground(bg);
        }
        typedArray.recycle();
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void hideDot() {
        dotView.setVisibility(GONE);
    }

    public boolean isDotShown() {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE report false.
        return dotView.getVisibility() == VISIBLE;
    }

    public void showDot() {
        dotView.setVisibility(VISIBLE);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public void setIconDrawable(Drawable d) {
        iconView.setImageDrawable(d);
    }
}
