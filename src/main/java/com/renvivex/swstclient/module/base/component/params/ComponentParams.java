/*
 * Holds the settings for one UI component as a mutable bean: text, name, index, sequence, step, an
 * enabled flag and a NotifyActivity.PanelListener callback. Classes in this package can also write
 * the fields directly, because they have package access.
 */
package com.renvivex.swstclient.module.base.component.params;

import com.renvivex.swstclient.module.base.activity.NotifyActivity;

public class ComponentParams {

    String text;
    int index;
    NotifyActivity.PanelListener callback;
    String name;
    int sequence;
    boolean enabled;
    int step;

    /**
     * Only index and step differ from Java's zero values: index starts at -1 and step at 1, while
     * text, name and callback start null, sequence at 0 and enabled false.
     */
    public ComponentParams() {
        index = -1;
        step = 1;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public NotifyActivity.PanelListener getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * step has no setter, so outside this package it always reads 1.
     */
    public int getStep() {
        return step;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCallback(NotifyActivity.PanelListener callback) {
        this.callback = callback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
}
