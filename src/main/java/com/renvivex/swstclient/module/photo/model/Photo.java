/*
 * Parcelable image record that carries the name, path, size, content uri, mime type, date and
 * title, so photos can travel between Android components. writeToParcel, the Parcel constructor
 * and readFromParcel must all handle the fields in the same order: name, path, size, uri, type,
 * date, title. If any of them changes that order, values land in the wrong fields. In the full
 * constructor the title is derived from the name through ByteUtil; otherwise it comes from the
 * parcel or a setter.
 */
package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvivex.swstclient.module.base.util.ByteUtil;

/**
 * @Description 图片模型
 */
public class Photo implements Parcelable {

    //图片名
    private String name;
    //路径
    private String path;
    //大小
    private Long size;
    //地址
    private Uri uri;
    //类型
    private String type;

    private long date;

    private String title;

    /**
     * Leaves every field null or 0; meant to be filled by setters or readFromParcel.
     */
    public Photo() {
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * 根据Parcel对象获取对象
     *
     * @param source Parcel
     */
    public void readFromParcel(Parcel source) {
        // Refills an existing instance instead of creating one, reading in the same order that
        // writeToParcel writes.
        name = source.readString();
        path = source.readString();
        // readValue reads the type tag that writeValue wrote, so a null size comes back as null.
        size = (Long) source.readValue(Long.class.getClassLoader());
        uri = (Uri) source.readParcelable(Uri.class.getClassLoader());
        type = source.readString();
        date = source.readLong();
        title=source.readString();
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // The title is not included in this text.
        return "Photo{" +
                "mName='" + name + '\'' +
                ", mPath='" + path + '\'' +
                ", mSize=" + size +
                ", mUri=" + uri +
                ", type='" + type + '\'' +
                ", mDate=" + date +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(name);
            dest.writeString(path);
            // Uses writeValue because size is a boxed Long that may be null; writeLong would have
            // to unbox it.
            dest.writeValue(size);
            // writeParcelable records the Uri's class before its contents, which is why the read
            // side needs a class loader; a null uri is written as null.
            dest.writeParcelable(uri, flags);
            dest.writeString(type);
            dest.writeLong(date);
            dest.writeString(title);
    }

    public Photo(String name, String path, Long size, Uri uri, String type, long date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.uri = uri;
        this.type = type;
        this.date = date;
        // The title comes from the file name, so two photos with the same name get the same title.
        this.title= ByteUtil.getFileTitle(name);
    }

    protected Photo(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = (Long) in.readValue(Long.class.getClassLoader());
        uri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        type = in.readString();
        date=in.readLong();
        title=in.readString();
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
