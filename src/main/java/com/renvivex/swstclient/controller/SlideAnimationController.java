/*
 * Builds the slide-in and slide-out animators for a connection view and ties side effects to them.
 * animate() picks one animator and attaches a listener that notifies the optional
 * SlideStateListener. The listener also posts the connect-fragment-show action on ActionBus, with
 * true when entering starts or false when leaving ends. The animator is returned unstarted for the
 * caller to run.
 */
package com.renvivex.swstclient.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;

/**
 * 负责连接页面的滑入滑出动画
 */
public class SlideAnimationController {

    private View controlledView;
    private SlideStateListener listener;
    /**
     * Direction of the latest animate() call. The listener reads this field when it fires, not a
     * value captured at creation, so a later call changes what an earlier animator's callbacks
     * see.
     */
    private boolean entering;
    private final int animationDuration;

    public SlideAnimationController(View contentView) {
        this.controlledView = contentView;
        // The duration comes from a resource integer, so both directions share the same length.
        animationDuration = contentView.getResources().getInteger(R.integer.transition_animation_duration);
    }

    private ObjectAnimator createHideAnimator() {
        // Animates yFraction from 0 to 1 with acceleration, moving the view out.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(controlledView, "yFraction", 0.F, 1.F);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(animationDuration);
        return hideAnimator;
    }

    private ObjectAnimator createShowAnimator() {
        // Uses the reverse range, 1 to 0, bringing the view back in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(controlledView, "yFraction", 1.F, 0.F);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(animationDuration);
        return animator;
    }

    public Animator animate(boolean entering) {
        this.entering = entering;
        Animator resultBuilder;
        if (entering) {
            resultBuilder = createShowAnimator();
        } else {
            resultBuilder = createHideAnimator();
        }
        if (resultBuilder != null) {
            resultBuilder.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onSlideStart(SlideAnimationController.this.entering);
                    }
                    // The view is made visible before the slide-in plays; otherwise the entering
                    // animation would run on a hidden view.
                    if (SlideAnimationController.this.entering) {
                        controlledView.setVisibility(View.VISIBLE);
                        BaseAction showAction =
                                new ConnectServerAction<>("ConnectServerLogic.action_connect_fragment_show");
                        showAction.setExtra(true);
                        ActionBus.getInstance().postEvent(showAction);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onSlideEnd(SlideAnimationController.this.entering);
                    }
                    // The view is hidden only once the slide-out ends, so the exit motion stays
                    // visible throughout.
                    if (!SlideAnimationController.this.entering) {
                        controlledView.setVisibility(View.GONE);
                        BaseAction showAction =
                                new ConnectServerAction<>("ConnectServerLogic.action_connect_fragment_show");
                        showAction.setExtra(false);
                        ActionBus.getInstance().postEvent(showAction);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Returned without start(); the caller decides when to run it.
        return resultBuilder;
    }

    public void setListener(SlideStateListener listener) {
        this.listener = listener;
    }

    public interface SlideStateListener {

        void onSlideStart(boolean entering);

        void onSlideEnd(boolean entering);
    }
}
