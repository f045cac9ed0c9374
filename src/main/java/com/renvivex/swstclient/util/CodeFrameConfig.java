/*
 * Lazy singleton holding connection-code frame settings, read once from app resources. It holds
 * whether the connect mode may be switched, the code counts, and pixel sizes for normal and
 * advanced frames. The holder idiom creates the instance on the first getInstance call, and the
 * constructor then loads every value through ServiceLocator's application context, so that context
 * must exist by then. The fields are set only in loadResources and so never refresh afterward.
 */
package com.renvivex.swstclient.util;

import android.content.res.Resources;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

public class CodeFrameConfig {

    private boolean supportSwitchConnectMode;
    private int normalCodeCount;
    private int advanceCodeCount;
    private int normalCodeFrameSize;
    private int advanceCodeFrameWidth;
    private int advanceCodeFrameHeight;
    private int normalCodeFrameDividerSize;
    private int advanceCodeFrameDividerSize;

    public static CodeFrameConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getDimensionPixelSize converts each dimension to whole pixels for the current display
     * density. The values therefore reflect the configuration active at first access.
     */
    private void loadResources() {
        Resources resources = ServiceLocator.app().getContext().getResources();
        supportSwitchConnectMode = resources.getBoolean(R.bool.is_support_switch_connect_mode);
        normalCodeCount = resources.getInteger(R.integer.normal_code_count);
        advanceCodeCount = resources.getInteger(R.integer.advance_code_count);
        normalCodeFrameSize = resources.getDimensionPixelSize(R.dimen.normal_code_frame_size);
        advanceCodeFrameWidth = resources.getDimensionPixelSize(R.dimen.advance_code_frame_width);
        advanceCodeFrameHeight = resources.getDimensionPixelSize(R.dimen.advance_code_frame_height);
        normalCodeFrameDividerSize = resources.getDimensionPixelSize(R.dimen.normal_code_frame_divider_size);
        advanceCodeFrameDividerSize = resources.getDimensionPixelSize(R.dimen.advance_code_frame_divider_size);
    }

    public int getAdvanceCodeCount() {
        return advanceCodeCount;
    }

    public int getAdvanceCodeFrameDividerSize() {
        return advanceCodeFrameDividerSize;
    }

    public int getAdvanceCodeFrameHeight() {
        return advanceCodeFrameHeight;
    }

    public int getAdvanceCodeFrameWidth() {
        return advanceCodeFrameWidth;
    }

    public int getNormalCodeCount() {
        return normalCodeCount;
    }

    public int getNormalCodeFrameDividerSize() {
        return normalCodeFrameDividerSize;
    }

    public int getNormalCodeFrameSize() {
        return normalCodeFrameSize;
    }

    public boolean isSupportSwitchConnectMode() {
        return supportSwitchConnectMode;
    }

    private CodeFrameConfig() {
        loadResources();
    }

    /**
     * The JVM initializes this nested class, and so constructs INSTANCE, only on first access and
     * with thread-safe class initialization.
     */
    private static class InstanceHolder {
        private static final CodeFrameConfig INSTANCE = new CodeFrameConfig();
    }
}
