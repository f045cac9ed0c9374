/*
 * Describes one key event as a key code plus an event kind, and publishes the integer key codes
 * callers can place in it. fastjson serializes the kind under the JSON key "type" rather than the
 * field name, while the key code keeps its own property name. Key codes are plain ints, so any
 * value is accepted, including ones not listed here.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 自定义按键事件
 */

public class SDKKeyEvent implements SDKParsable {

    /**
     * These CVT factory codes use 4308 to 4319.
     */
    public static final int KEYCODE_CVT_FAC_BURN = 4308;
    public static final int KEYCODE_CVT_FAC_RED = 4309;
    public static final int KEYCODE_CVT_FAC_GREEN = 4310;
    public static final int KEYCODE_CVT_FAC_YELLOW = 4311;
    public static final int KEYCODE_CVT_FAC_BLUE = 4312;
    /**
     * DELIVER is declared before F1 and F2 but holds the higher value 4315, while F1 and F2 take
     * 4313 and 4314.
     */
    public static final int KEYCODE_CVT_FAC_DELIVER = 4315;
    public static final int KEYCODE_CVT_FAC_F1 = 4313;
    public static final int KEYCODE_CVT_FAC_F2 = 4314;

    /**
     * 频道搜索
     */
    public static final int KEYCODE_CVT_FAC_CHANNEL_SERACH = 4316;
    /**
     * 版本信息
     */
    public static final int KEYCODE_CVT_FAC_VERSION = 4317;
    /**
     * 恢复出厂设置
     */
    public static final int KEYCODE_CVT_FAC_RESET = 4318;
    /**
     * F3
     */
    public static final int KEYCODE_CVT_FAC_F3 = 4319;


    // ONEKEY黑屏
    public static final int KEYCODE_CVT_ONEKEY_BLACK = 4301;
    // ONEKEY便签
    public static final int KEYCODE_CVT_ONEKEY_NOTE = 4302;
    // POWER
    public static final int KEYCODE_CVT_POWER = 4303;
    // PC空格键
    public static final int KEYCODE_CVT_PC_SPACE = 4304;
    // VGA Input
    public static final int KEYCODE_CVT_PC_VGA = 4304;
    // PC WINDOWS
    public static final int KEYCODE_CVT_PC_WINDOWS = 4303;
    // PC ALT+TAB组合键
    public static final int KEYCODE_CVT_PC_ALTTAB = 4305;
    // PC ALT+F4组合键
    public static final int KEYCODE_CVT_PC_ALTF4 = 4306;

    /**
     * 电源
     */
    public static final int KEYCODE_RENVIVEX_POWER = 5000;
    /**
     * EasiRecorder录制按键
     */
    public static final int KEYCODE_EASI_RECORDER = 5001;
    /**
     * 鼠标右键：模拟右键指令
     */
    public static final int KEYCODE_VS_MOUSE_RIGHT = 5002;
    /**
     * These codes lie in the 2000 and 3000 ranges, apart from the CVT codes at 4301 to 4319 and
     * the 5000 to 5002 codes above. SMODE at 2004 and NICAM at 2027 sit outside the 3101 to 3129
     * factory block.
     */
    public static final int KEYCODE_FAC_NICAM = 2027;
    public static final int KEYCODE_FAC_DTV = 3106;
    public static final int KEYCODE_FAC_SETUP = 3107;
    public static final int KEYCODE_SMODE = 2004;
    public static final int KEYCODE_FAC_INPUT = 3108;
    public static final int KEYCODE_FAC_MEDIA = 3109;
    public static final int KEYCODE_FAC_TEXT = 3111;
    public static final int KEYCODE_FAC_ZOOM = 3112;
    public static final int KEYCODE_FAC_JIAOZHENG_1 = 3113;
    public static final int KEYCODE_FAC_PVR = 3114;
    public static final int KEYCODE_FAC_EPG = 3115;
    public static final int KEYCODE_FAC_PINGCAN_1 = 3118;
    public static final int KEYCODE_FAC_PINGCAN_2 = 3119;
    public static final int KEYCODE_FAC_RESET = 3121;
    public static final int KEYCODE_FAC_VERSION = 3122;
    /**
     * AUTO (3103), DOT (3101) and MENU (3104) are declared after higher codes, so the block is not
     * in numeric order. Not every value from 3101 to 3129 is used; for example, 3102, 3105, 3110,
     * 3116, 3117 and 3120 are free.
     */
    public static final int KEYCODE_FAC_AUTO = 3103;
    public static final int KEYCODE_FAC_F_1 = 3123;
    public static final int KEYCODE_FAC_F_2 = 3124;
    public static final int KEYCODE_FAC_F_3 = 3125;
    public static final int KEYCODE_FAC_F_4 = 3126;
    public static final int KEYCODE_FAC_F_5 = 3127;
    public static final int KEYCODE_FAC_F_6 = 3128;
    public static final int KEYCODE_FAC_F_7 = 3129;
    public static final int KEYCODE_FAC_DOT = 3101;
    public static final int KEYCODE_FAC_MENU = 3104;

    /**
     * Meant to hold one of the SDKKeyEventType constants, 0 for a click or 1 for a long press. The
     * annotation does not stop other ints from being stored, and an instance from the private
     * constructor starts at 0, which reads as CLICKED.
     */
    @SDKKeyEventType
    private int keyEventType;
    /**
     * 0 until set; any int is stored, whether or not it matches a constant above.
     */
    private int keyCode;

    /**
     * Private, so outside code must use the two-argument constructor.
     */
    private SDKKeyEvent() {
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * fastjson reads this getter under the name "type", so serialized output carries "type"
     * instead of "keyEventType".
     */
    @JSONField(name = "type")
    public int getKeyEventType() {
        return keyEventType;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Uses the same JSON name as the getter, so a value written out as "type" is read back into
     * keyEventType when parsed.
     */
    @JSONField(name = "type")
    public void setKeyEventType(@SDKKeyEventType int keyEventType) {
        this.keyEventType = keyEventType;
    }

    /**
     * Takes the key code first and then the type; for example, new
     * SDKKeyEvent(KEYCODE_RENVIVEX_POWER, SDKKeyEventType.LONG_CLICKED) records code 5000 with
     * type 1.
     */
    public SDKKeyEvent(int keyCode, @SDKKeyEventType int keyEventType) {
        this.keyCode = keyCode;
        this.keyEventType = keyEventType;
    }

    /**
     * 自定义按键事件类型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SDKKeyEventType {
        /**
         * 按键点击
         */
        int CLICKED = 0;
        /**
         * 按键长按
         */
        int LONG_CLICKED = 1;
    }
}
