package com.renvivex.swstclient.module.desktop.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听类
 */
public interface TouchListener {

    /**
     * 触摸分发
     *
     * @param view       当前View
     * @param event      触摸事件
     * @param deviceType 附加参数
     */
    void dispatchTouch(View view, MotionEvent event, int deviceType);

    /**
     * 控制View显示区域
     *
     * @param rect Rect
     */
    void setDisplayRect(Rect rect);

    /**
     * 触摸事件
     *
     * @param view 当前View
     * @param event 触摸事件
     */
    void onTouch(View view, MotionEvent event);
}
