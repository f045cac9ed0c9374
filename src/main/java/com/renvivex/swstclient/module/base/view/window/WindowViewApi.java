package com.renvivex.swstclient.module.base.view.window;

/**
 * 窗口View接口
 */
public interface WindowViewApi {

    /**
     * 展示View
     */
    void show();

    /**
     * 是否显示
     */
    boolean isAttached();

    /**
     * 隐藏View
     */
    void detach();

    /**
     * 显示View
     */
    void attach();

    /**
     * 关闭View
     */
    void dismiss();
}
