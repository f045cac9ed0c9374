package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

/**
 * Maintains a set of non-touchable areas identified by id.
 */
@Deprecated
public interface NoTouchAreaService {

    /**
     * areaId identifies the area. updateArea and removeArea must use the same id.
     */
    @Deprecated
    void addOrUpdateNoTouchArea(int areaId, Rect rect);

    @Deprecated
    void removeNoTouchArea(int areaId);

    @Deprecated
    void updateNoTouchArea(int areaId, Rect rect);

    @Deprecated
    void release();

}
