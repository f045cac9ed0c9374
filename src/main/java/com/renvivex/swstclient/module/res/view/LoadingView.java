/*
 * ImageView tinted with loading_tint that spins the loading animation while it is attached and
 * visible. The animation starts on attach if the view is visible and stops on detach.
 * setVisibility also starts or stops it. The animating flag makes repeated start or stop calls do
 * nothing.
 */
package com.renvivex.swstclient.module.res.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvivex.infocus.client.R;

@SuppressLint("AppCompatCustomView")
public class LoadingView extends ImageView {
    private final static String TAG = "LoadingView";
    private boolean animating = false;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorFilter(getResources().getColor(R.color.loading_tint));
    }

    private void startAnimating() {
        // The guard stops repeated setVisibility(VISIBLE) calls from restarting the animation from
        // its first frame.
        if (!animating) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
            startAnimation(animation);
            animating = true;
        }
    }

    private void stopAnimating() {
        if (animating) {
            // Clearing the animation and resetting the flag lets a later attach or visibility
            // change start it again.
            clearAnimation();
            animating = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE)
            startAnimating();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimating();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than GONE or INVISIBLE starts the animation, whether or not the view is
        // attached.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimating();
        } else {
            startAnimating();
        }
    }
}
