/*
 * Video entry in the media model, adding width, height, a playback position and a direction flag
 * to the MediaInfo fields. Its parcel layout is the base fields followed by position, direction,
 * width and height. CREATOR reads them back in that exact order.
 */
package com.renvivex.swstclient.module.av.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.infocus.client.R;

/**
 * Video entry of media type 1. direction starts at 1, so a new instance counts as forward.
 * dateAdded is not parceled and reads back as 0.
 */
public class VideoInfo extends MediaInfo {

    private int width;
    private int height;
    private long position;
    private long dateAdded;
    private int direction = 1;

    public long getDateAdded() {
        return dateAdded;
    }

    public long getPosition() {
        return position;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Any positive stored value counts as forward. setForward stores only 1 or -1, but a parceled
     * direction is taken as read.
     */
    public boolean isForward() {
        return direction > 0;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setForward(boolean forward) {
        direction = forward ? 1 : -1;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Constructs a VideoInfo, lets readFields consume the base fields, then reads the four extra
     * fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            VideoInfo info = new VideoInfo();
            readFields(info, source);
            info.position = source.readLong();
            info.direction = source.readInt();
            info.width = source.readInt();
            info.height = source.readInt();
            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first, because readFields consumes them before the extras are
        // read.
        super.writeToParcel(dest, flags);
        dest.writeLong(position);
        dest.writeInt(direction);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int getLayoutRes() {
        return R.drawable.ic_video_media;
    }

    @Override
    public int getTitleRes() {
        return R.string.video_media_title;
    }

    @Override
    public int getMediaType() {
        return 1;
    }
}
