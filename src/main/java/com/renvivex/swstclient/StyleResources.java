package com.renvivex.swstclient;

import com.renvivex.infocus.client.R;

/**
 * The styleables of the app's own views, read by index in their code.
 */
public final class StyleResources {

    private StyleResources() {
    }

    public static final class Styleables {
        /**
         * Index 1 is the icon background drawable.
         */
        public static final int[] BadgeView = R.styleable.BadgeView;

        private Styleables() {
        }
    }
}
