/*
 * Holds a text label, an Activity and an ImageView together so they can travel as one value. It is
 * a plain mutable holder: each field has a getter and a setter, and nothing is checked or derived.
 */
package com.renvivex.swstclient.module.av.model;

import android.app.Activity;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ActivityImageRef {
    private String label;
    /**
     * Held through a WeakReference, so this holder alone does not keep the Activity reachable.
     * get() can return null once the Activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private ImageView imageView;

    public ActivityImageRef(String label, WeakReference<Activity> activityRef, ImageView imageView) {
        this.label = label;
        this.activityRef = activityRef;
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getLabel() {
        return label;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
