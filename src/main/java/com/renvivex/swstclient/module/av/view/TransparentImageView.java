/*
 * An ImageView that clears its background to transparent whenever a non-null bitmap or drawable is
 * set. Passing null leaves the current background in place, so a background set in layout shows
 * until real content arrives.
 */
package com.renvivex.swstclient.module.av.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class TransparentImageView extends ImageView {

    public TransparentImageView(Context context) {
        super(context);
    }

    public TransparentImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The background is changed only for real content, and the image itself is still set
        // through the superclass afterwards.
        if (bitmap != null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        super.setImageDrawable(drawable);
    }
}
