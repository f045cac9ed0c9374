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
    void addArea(int areaId, Rect rect);

    @Deprecated
    void removeArea(int areaId);

    @Deprecated
    void updateArea(int areaId, Rect rect);

    @Deprecated
    void release();

}
