/*
 * Keeps its own reference to the last animation passed to setAnimation or startAnimation.
 * getAnimation returns that field instead of the base view's value, and clearAnimation sets it
 * back to null after the base class has cleared the running animation.
 */
package com.renvivex.swstclient.module.device.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class AnimationImageView extends ImageView {

    /**
     * Null until setAnimation or startAnimation is called, and null again after clearAnimation.
     */
    private Animation animation;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        this.animation=null;
    }

    @Override
    public Animation getAnimation() {
        return animation;
    }

    @Override
    public void setAnimation(Animation animation) {
        super.setAnimation(animation);
        this.animation=animation;
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        this.animation=animation;
    }
}
