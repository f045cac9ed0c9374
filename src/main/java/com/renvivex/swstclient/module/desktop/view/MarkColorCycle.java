/*
 * An ordered set of eight pen colors and a cursor into it. Each color pairs an ARGB value with its
 * drawable. next() wraps from the last color back to the first, selectColor() jumps to an exact
 * ARGB match, and reset() returns to RED at index 0.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.renvivex.infocus.client.R;

public class MarkColorCycle {

    public enum MarkColor {
        RED(0xFFFB6165, R.drawable.mark_color_red),
        ORANGE(0xFFFCD03B, R.drawable.mark_color_orange),
        PURPLE(0xFFA201F9, R.drawable.mark_color_purple),
        YELLOW(0xFFE3EA32, R.drawable.mark_color_yellow),
        BLUE(0xFF43C1FC, R.drawable.mark_color_blue),
        GREEN(0xFF7BEF47, R.drawable.mark_color_green),
        BLACK(0xFF2D2D2D, R.drawable.mark_color_black),
        CYAN(0xFF00F4B2, R.drawable.mark_color_cyan);

        public final int color;
        @DrawableRes
        public final int colorResId;

        MarkColor(int color, int colorResId) {
            this.color = color;
            this.colorResId = colorResId;
        }

        public int getColor() {
            return color;
        }

        public Drawable getDrawable(Context context) {
            return context.getDrawable(colorResId);
        }

        /**
         * Linear search over all constants. It returns an empty string when no constant has this
         * exact ARGB value.
         */
        public static String nameOf(int color) {
            for (MarkColor markColor: values()) {
                if (markColor.color == color) {
                    return markColor.name();
                }
            }
            return "";
        }

        public int getColorResId() {
            return colorResId;
        }
    }

    /**
     * This array's order is the order the pen tap cycles through. It matches the enum's
     * declaration order.
     */
    static final MarkColor[] COLORS = {
            MarkColor.RED,
            MarkColor.ORANGE,
            MarkColor.PURPLE,
            MarkColor.YELLOW,
            MarkColor.BLUE,
            MarkColor.GREEN,
            MarkColor.BLACK,
            MarkColor.CYAN,
    };

    /**
     * reset, selectColor and next only ever assign 0..7, so the index stays within COLORS.
     */
    private int index = 0;

    public MarkColor getCurrentColor() {
        if (index < COLORS.length) {
            return COLORS[index];
        }
        // 默认红色
        return MarkColor.RED;
    }

    public void reset() {
        index = 0;
    }

    /**
     * The match compares the full ARGB value including alpha. When nothing matches, the index is
     * left unchanged.
     */
    public void selectColor(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (color == COLORS[i].getColor()) {
                index = i;
                break;
            }
        }
    }

    /**
     * Example: from CYAN at index 7 the index becomes 8, which is at or past COLORS.length, so it
     * wraps to 0 and RED.
     */
    public void next() {
        index++;
        if (index >= COLORS.length) {
            index = 0;
        }
    }
}
