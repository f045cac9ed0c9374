/*
 * Mutable record for one media entry's id, name, width, ratio and path, read and written only
 * through its getters and setters.
 */
package com.renvivex.swstclient.module.photo.model;

public class MediaInfo {

    //序号
    private int id;
    //名称
    private String name;
    //宽
    private int width;
    //比例
    private double ratio;
    //路径
    private String path;

    public int getWidth() {
        return width;
    }

    public double getRatio() {
        return ratio;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The ratio is stored exactly as passed; nothing derives it from width or checks it against
     * width.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
