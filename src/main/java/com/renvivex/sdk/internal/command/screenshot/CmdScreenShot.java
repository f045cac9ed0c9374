/*
 * Holds the options for a screenshot: the Bitmap compression format, whether a directory should be
 * created, and the save path. Values come from the three-argument constructor and can be read or
 * replaced through the accessors.
 */
package com.renvivex.sdk.internal.command.screenshot;

import android.graphics.Bitmap;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 执行截屏
 */
public class CmdScreenShot implements SDKParsable {

    /**
     * 保存格式
     */
    private Bitmap.CompressFormat compressFormat;

    /**
     * 是否生成目录
     */
    private boolean willGenerateDirector;

    /**
     * 保存目录
     */
    private String savePath;

    private CmdScreenShot() {

    }

    /**
     * Sets all three options without any checks, so a null format or path is stored as given.
     */
    public CmdScreenShot(Bitmap.CompressFormat compressFormat, boolean willGenerateDirector, String savePath) {
        this.compressFormat = compressFormat;
        this.willGenerateDirector = willGenerateDirector;
        this.savePath = savePath;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isWillGenerateDirector() {
        return willGenerateDirector;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setWillGenerateDirector(boolean willGenerateDirector) {
        this.willGenerateDirector = willGenerateDirector;
    }
}
