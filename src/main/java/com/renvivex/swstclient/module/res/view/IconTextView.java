/*
 * Compound view that inflates an icon and a text view into itself and sets them up from the itv_*
 * XML attributes. The icon, text background and text are applied only when the attribute is
 * present, so the layout's own values remain otherwise. Text size and colour always get a value,
 * falling back to the defaults. After construction, hide() and show() toggle only the icon, and
 * setText() replaces the label.
 */
package com.renvivex.swstclient.module.res.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.infocus.client.R;

/**
 * 可以显示图文的View
 */
public class IconTextView extends FrameLayout {

    private TextView textView;
    private ImageView iconView;

    public IconTextView(@NonNull Context context) {
        this(context, null);
    }

    public IconTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public IconTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // attachToRoot is true, so the returned view is this frame and the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_icon_text_view, this, true);
        textView = view.findViewById(R.id.textVew);
        iconView = view.findViewById(R.id.iconView);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.iconTextView);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.iconTextView_itv_icon);
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }

        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.iconTextView_itv_background);
        if (backgroundDrawable != null) {
            textView.setBackground(backgroundDrawable);
        }

        String text = typedArray.getString(R.styleable.iconTextView_itv_text);
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }

        // getDimensionPixelSize converts a value such as 12sp to whole pixels, and a missing
        // attribute gives 25 px. The size is then set in COMPLEX_UNIT_PX so it is not scaled a
        // second time.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.iconTextView_itv_textSize, 25);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        // When no colour is given, the text falls back to dark grey #333333.
        int textColor = typedArray.getColor(R.styleable.iconTextView_itv_textColor, Color.parseColor("#333333"));
        textView.setTextColor(textColor);
        // Recycling must come after every read; the TypedArray cannot be read once it is recycled.
        typedArray.recycle();
    }

    public void hide(){
        // GONE rather than INVISIBLE, so the icon takes no layout space while hidden.
        iconView.setVisibility(GONE);
    }


    public boolean isIconShown(){
      // Returns false for both INVISIBLE and GONE; only VISIBLE counts as shown.
      return iconView.getVisibility() == VISIBLE;
    }

    public void show(){
        iconView.setVisibility(VISIBLE);
    }

    public void setText(String text){
        textView.setText(text);
    }
}
