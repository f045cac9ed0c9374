/*
 * Common base for parcelable media entries, holding a display name, a file path, a thumbnail path,
 * a duration, a content Uri, an id and a size. Setting the Uri also derives the id, so the two
 * stay paired. writeToParcel and readFields define one fixed field order. Subclasses call
 * super.writeToParcel and readFields first, then append their own fields in matching order.
 * Subclasses supply the icon, title and numeric type.
 */
package com.renvivex.swstclient.module.av.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.swstclient.module.base.util.ByteUtil;

public abstract class MediaInfo implements Parcelable {

    protected String displayName;
    protected String path;
    protected String thumbnailPath;
    protected long duration;
    protected Uri mediaUri;
    protected String mediaId;
    protected long size;

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "duration=" + duration +
                ", displayName='" + displayName + '\'' +
                ", path='" + path + '\'' +
                ", mediaUri=" + mediaUri +
                ", mediaId=" + mediaId +
                ", size=" + size +
                '}';
    }

    public void setMediaUri(Uri mediaUri) {
        // mediaId is recomputed from the Uri's string form on every set. A null Uri throws at
        // toString() before either field changes, so both keep their old values.
        this.mediaId = ByteUtil.hashString(mediaUri.toString());
        this.mediaUri = mediaUri;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The order here is a wire format that readFields reads back step by step. Inserting, removing
     * or reordering a write without the same change in readFields shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(path);
        dest.writeLong(duration);
        // writeValue tags the value with its type, which is why readFields uses readValue with a
        // class loader rather than a typed read.
        dest.writeValue(mediaUri);
        dest.writeString(mediaId);
        dest.writeLong(size);
        dest.writeString(thumbnailPath);
    }

    /**
     * Fills the fields of an existing instance, so a subclass CREATOR can construct its own type
     * and then read its extra fields afterwards.
     */
    protected static void readFields(MediaInfo dest, Parcel in) {
        dest.displayName = in.readString();
        dest.path = in.readString();
        dest.duration = in.readLong();
        dest.mediaUri = (Uri) in.readValue(Uri.class.getClassLoader());
        dest.mediaId = in.readString();
        dest.size = in.readLong();
        dest.thumbnailPath = in.readString();

    }

    public abstract int getLayoutRes();

    public abstract int getTitleRes();

    public abstract int getMediaType();
}
