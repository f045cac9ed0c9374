/*
 * Image entry in the media model, reporting media type 2 with its own icon and title resources. It
 * adds a name, a timestamp and a selection flag to the fields inherited from MediaInfo. Writing to
 * a Parcel is inherited unchanged, so only the base fields travel through a Parcel.
 */
package com.renvivex.swstclient.module.av.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.infocus.client.R;

public class ImageInfo extends MediaInfo {

    private String name;
    private long timestamp;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Restores only the MediaInfo fields via readFields, mirroring the inherited writeToParcel.
     * After a round trip, name, timestamp and selected come back as null, 0 and false.
     */
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            ImageInfo img = new ImageInfo();
            readFields(img, source);
            return img;
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public int getLayoutRes() {
        return R.drawable.ic_image_media;
    }

    @Override
    public int getTitleRes() {
        return R.string.image_media_title;
    }

    /**
     * Image entries report 2, while VideoInfo reports 1.
     */
    @Override
    public int getMediaType() {
        return 2;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
