/*
 * Holds one album's name, folder path and cover image (as both a path and a uri), along with the
 * Photo list that addPhoto and insertPhoto fill and that getPhotoCount reports on.
 */
package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;

import java.util.ArrayList;

public class AlbumItem {

    //相册名
    public String name;
    //文件夹路径
    public String folderPath;
    public String coverImagePath;
    //封面图片uri
    public Uri mCoverImageUri;
    //相册图片数
    private int mItemCount;

    public ArrayList<Photo> photos;

    /**
     * The constructor is package-private, so only classes in this package can create an album, and
     * each album starts with an empty photo list.
     */
    AlbumItem(String name, String folderPath, String coverImagePath, Uri coverImageUri) {
        this.name = name;
        this.folderPath = folderPath;
        this.coverImagePath = coverImagePath;
        this.mCoverImageUri = coverImageUri;
        photos = new ArrayList<Photo>();
    }

    /**
     * Later photos move up one place; pos must lie between 0 and the current size, or ArrayList
     * throws IndexOutOfBoundsException.
     */
    public void insertPhoto(int pos, Photo photo) {
        photos.add(pos, photo);
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public int getPhotoCount() {
        return photos.size();
    }

    @Override
    public String toString() {
        return "AlbumItem{" +
                "name='" + name + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", coverImagePath='" + coverImagePath + '\'' +
                ", coverImageUri=" + mCoverImageUri +
                ", photos=" + photos +
                ", mItemCount=" + mItemCount +
                '}';
    }
}
