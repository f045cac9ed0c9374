/*
 * Describes one input source with a display name, the name it started with, and flags for
 * visibility and signal. Identity depends only on sourceItem: equals and hashCode ignore the names
 * and flags, so two models for the same source compare equal even after a rename.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.SourceManager;

public class SDKSourceModel {
    public String name;
    public SourceManager.InputSource sourceItem;
    public String originName;
    /**
     * New instances are visible and have no signal unless a caller changes them; of the
     * constructors, only the four-argument one sets visible.
     */
    public boolean visible = true;
    public boolean hasSignal = false;

    public SDKSourceModel() {
    }


    @Override
    public boolean equals(Object obj) {
        // getClass is compared exactly, so an instance of a subclass never equals a plain
        // SDKSourceModel.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            // Compares sourceItem by reference with ==, so two models whose sourceItem is null are
            // also equal.
            return sourceItem == ((SDKSourceModel)obj).sourceItem;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal sourceItem references give equal hash codes, and null maps to
        // 0.
        return sourceItem != null ? sourceItem.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SourceModel{" +
                "name='" + name + '\'' +
                ", sourceItem=" + (sourceItem != null ? sourceItem.name() : null) +
                ", originName='" + originName + '\'' +
                ", visible='" + visible + '\'' +
                ", hasSignal='" + hasSignal + '\'' +
                '}';
    }

    public SDKSourceModel(SourceManager.InputSource sourceItem, String originName, String name, boolean visible) {
        this(sourceItem, originName, name);
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
        this.visible = visible;
    }

    public SDKSourceModel(SourceManager.InputSource sourceItem, String originName, String name) {
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
    }

    /**
     * Uses the one name for both originName and name.
     */
    public SDKSourceModel(SourceManager.InputSource sourceItem, String name) {
        this.sourceItem = sourceItem;
        this.originName = name;
        this.name = name;
    }

    /**
     * Takes both names from inputSource.name(), so a null inputSource throws NullPointerException
     * here.
     */
    public SDKSourceModel(SourceManager.InputSource inputSource) {
        this.sourceItem = inputSource;
        this.originName = inputSource.name();
        this.name = this.originName;
    }

}
