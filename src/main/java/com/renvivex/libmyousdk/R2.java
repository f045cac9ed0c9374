/*
 * Integer resource ids grouped into holder classes that cannot be instantiated. DIMEN_1 is
 * assigned in a static block, so unlike the STRING_ fields it is not a compile-time constant and
 * cannot serve as a switch case label or annotation value.
 */
package com.renvivex.libmyousdk;

public final class R2 {
    private R2() {}

    public static final class Dimens {
        public static final int DIMEN_1;

        static {
            DIMEN_1 = 2131034120;
        }

        private Dimens() {}
    }

    public static final class Strings {
        public static final int STRING_1 = 2131755044;

        public static final int STRING_2 = 2131755121;

        public static final int STRING_3 = 2131755122;

        public static final int STRING_4 = 2131755123;

        public static final int STRING_5 = 2131755124;

        public static final int STRING_6 = 2131755125;

        public static final int STRING_7 = 2131755126;

        private Strings() {}
    }
}
