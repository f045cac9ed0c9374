/*
 * Plain holder for image EXIF values, built by one of two constructors. One sets the location
 * (latitude, longitude, altitude) and the other sets the orientation, make, width and aperture.
 * Any field the chosen constructor leaves out stays 0 or null until its setter is called, so a
 * zero value can mean either "unset" or a real reading.
 */
package com.renvivex.swstclient.module.photo.model;

public class ExifInfo {

    //光圈
    private double aperture;
    //方向
    private int orientation;
    //海拔高度
    private double altitude;
    //创建者
    private String make;
    //宽
    private int width;
    //纬度
    private double latitude;
    //经度
    private double longitude;

    /**
     * 纬度+经度+高度
     *
     * @param latitude
     * @param longitude
     * @param altitude
     */
    public ExifInfo(double latitude, double longitude, double altitude) {
        // Orientation, make, width and aperture are left at 0 or null by this constructor.
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public int getWidth() {
        return width;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAperture() {
        return aperture;
    }

    public int getOrientation() {
        return orientation;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getMake() {
        return make;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAperture(double aperture) {
        this.aperture = aperture;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setMake(String make) {
        this.make = make;
    }

    /**
     * 方向+创建者+宽+光圈
     *
     * @param orientation
     * @param make
     * @param width
     * @param aperture
     */
    public ExifInfo(int orientation, String make, int width, double aperture) {
        // Latitude, longitude and altitude stay 0 here, which a reader cannot tell apart from a
        // real position at 0,0.
        this.orientation = orientation;
        this.make = make;
        this.width = width;
        this.aperture = aperture;
    }
}
