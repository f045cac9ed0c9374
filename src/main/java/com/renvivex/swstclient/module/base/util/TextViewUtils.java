/*
 * Static text helpers: measure text width with one shared default Paint, detect characters outside
 * the XML character ranges, check email, phone and password formats, and set a TextView's compound
 * drawables from resource ids through the ServiceLocator context.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import app.services.ServiceLocator;

public class TextViewUtils {
    private static final int MIN_LENGTH = 6;
    /**
     * Created once with default settings, so getTextWidth measures at the default text size rather
     * than any TextView's.
     */
    private static Paint paint;

    static {
        paint = new Paint();
    }

    /**
     * 获取该text的长度
     *
     * @param text 目标字符串
     * @return 长度
     */
    public static float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        return paint.measureText(text);
    }

    /**
     * 判断字符串是否包含xml的非法字符
     *
     * @param s String
     * @return true 包含非法字符 反之
     */
    public static boolean containsInvalidChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                i++;
                continue;
            }
            if (isValidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * is a valid character in xml
     *
     * @param c c
     * @return true 非法的字符 else false
     */
    private static boolean isValidXmlChar(char c) {
        // 枚举非法的XML字符
        return !(c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF));
    }

    /**
     * @param email 邮箱
     * @return 格式是否正确
     */
    public static boolean isEmail(String email) {
        String regex = "^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$";
        return email.matches(regex);
    }

    /**
     * @param phoneNumber 电话号码
     * @return 格式是否正确
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Exactly 11 digits starting with 1, e.g. "13800000000".
        String regex = "^1\\d{10}$";
        return phoneNumber.matches(regex);
    }

    /**
     * 判断字符串(密码等)是否满足规定最小长度
     *
     * @param s 目标字符串
     * @return 是否合法
     */

    public static boolean isMinLength(String s) {
        return s.length() >= MIN_LENGTH;
    }

    /**
     * 是否是合法的密码
     *
     * @param content String
     * @return true 合法 反之
     */
    public static boolean isValidPassword(String content) {
        // matches() must cover the whole string, so any 6 to 16 characters, whitespace included,
        // are accepted.
        String pttLength = "^[\\s\\S]{6,16}";
        return content.matches(pttLength);
    }

    /**
     * 设置textView的compound
     *
     * @param textView textview
     * @param left     drawable设置在左侧
     * @param top      top
     * @param right    right
     * @param bottom   bottom
     */
    public static void setCompoundDrawablesRes(TextView textView, int left, int top, int right, int bottom) {
        // A resource id of 0 leaves that side empty. Each drawable's bounds are set to its minimum
        // size, because setCompoundDrawables draws with the bounds the drawables already have.
        Context context = ServiceLocator.app().getContext();
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        if (left != 0) {
            drawableLeft = context.getDrawable(left);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        }
        if (top != 0) {
            drawableTop = context.getDrawable(top);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        }
        if (right != 0) {
            drawableRight = context.getDrawable(right);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        }
        if (bottom != 0) {
            drawableBottom = context.getDrawable(bottom);
            drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

}
