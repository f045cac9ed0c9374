/*
 * Holds int constants grouped by resource kind in nested classes, plus attribute arrays, each with
 * an index constant for every entry. R2 and every nested class have private constructors, so none
 * can be instantiated. The int fields are compile-time constants, so Java copies their values into
 * each class that uses them, and a changed value only takes effect once those classes are
 * recompiled. The Styleable arrays are not constants, are read at run time, and reuse many of the
 * values declared in Attr.
 */
package app.resource;

public final class R2 {
    private R2() { }

    /**
     * Values here recur inside the Styleable arrays: attr01 is entry 2 of attrs01, attr02 is entry
     * 3 of attrs06, and attr07 is entry 5 of attrs03. In this group, as in every other group here,
     * values ascend with the name's number.
     */
    public static final class Attr {
        private Attr() { }
        public static final int attr01 = 0x7f040031;
        public static final int attr02 = 0x7f04017d;
        public static final int attr03 = 0x7f04017e;
        public static final int attr04 = 0x7f04017f;
        public static final int attr05 = 0x7f040180;
        public static final int attr06 = 0x7f040181;
        public static final int attr07 = 0x7f040197;
        public static final int attr08 = 0x7f040199;
        public static final int attr09 = 0x7f04019a;
        public static final int attr10 = 0x7f04019b;
        public static final int attr11 = 0x7f04019c;
        public static final int attr12 = 0x7f04019d;
        public static final int attr13 = 0x7f04019e;
        public static final int attr14 = 0x7f0401a0;
        public static final int attr15 = 0x7f0401a1;
        public static final int attr16 = 0x7f0401a2;
        public static final int attr17 = 0x7f040209;
        public static final int attr18 = 0x7f04033c;
        public static final int attr19 = 0x7f040341;
        public static final int attr20 = 0x7f040374;
        public static final int attr21 = 0x7f04037f;
        public static final int attr22 = 0x7f040439;
    }

    public static final class Color {
        private Color() { }
        public static final int color01 = 0x7f0600d5;
        public static final int color02 = 0x7f0600d7;
        public static final int color03 = 0x7f0600eb;
        public static final int color04 = 0x7f0600ee;
    }

    /**
     * The values run consecutively within blocks, dimen01 to dimen07, dimen08 to dimen10, dimen11
     * to dimen13 and dimen14 to dimen28, with gaps between the blocks.
     */
    public static final class Dimen {
        private Dimen() { }
        public static final int dimen01 = 0x7f070066;
        public static final int dimen02 = 0x7f070067;
        public static final int dimen03 = 0x7f070068;
        public static final int dimen04 = 0x7f070069;
        public static final int dimen05 = 0x7f07006a;
        public static final int dimen06 = 0x7f07006b;
        public static final int dimen07 = 0x7f07006c;
        public static final int dimen08 = 0x7f0700b4;
        public static final int dimen09 = 0x7f0700b5;
        public static final int dimen10 = 0x7f0700b6;
        public static final int dimen11 = 0x7f0700c3;
        public static final int dimen12 = 0x7f0700c4;
        public static final int dimen13 = 0x7f0700c5;
        public static final int dimen14 = 0x7f0701bb;
        public static final int dimen15 = 0x7f0701bc;
        public static final int dimen16 = 0x7f0701bd;
        public static final int dimen17 = 0x7f0701be;
        public static final int dimen18 = 0x7f0701bf;
        public static final int dimen19 = 0x7f0701c0;
        public static final int dimen20 = 0x7f0701c1;
        public static final int dimen21 = 0x7f0701c2;
        public static final int dimen22 = 0x7f0701c3;
        public static final int dimen23 = 0x7f0701c4;
        public static final int dimen24 = 0x7f0701c5;
        public static final int dimen25 = 0x7f0701c6;
        public static final int dimen26 = 0x7f0701c7;
        public static final int dimen27 = 0x7f0701c8;
        public static final int dimen28 = 0x7f0701c9;
    }

    /**
     * Twelve consecutive values, drawable01 through drawable12.
     */
    public static final class Drawable {
        private Drawable() { }
        public static final int drawable01 = 0x7f08018d;
        public static final int drawable02 = 0x7f08018e;
        public static final int drawable03 = 0x7f08018f;
        public static final int drawable04 = 0x7f080190;
        public static final int drawable05 = 0x7f080191;
        public static final int drawable06 = 0x7f080192;
        public static final int drawable07 = 0x7f080193;
        public static final int drawable08 = 0x7f080194;
        public static final int drawable09 = 0x7f080195;
        public static final int drawable10 = 0x7f080196;
        public static final int drawable11 = 0x7f080197;
        public static final int drawable12 = 0x7f080198;
    }

    /**
     * Sixty-eight constants; id01 to id33 are consecutive, and from id34 onward the values are
     * spaced apart.
     */
    public static final class Id {
        private Id() { }
        public static final int id01 = 0x7f090014;
        public static final int id02 = 0x7f090015;
        public static final int id03 = 0x7f090016;
        public static final int id04 = 0x7f090017;
        public static final int id05 = 0x7f090018;
        public static final int id06 = 0x7f090019;
        public static final int id07 = 0x7f09001a;
        public static final int id08 = 0x7f09001b;
        public static final int id09 = 0x7f09001c;
        public static final int id10 = 0x7f09001d;
        public static final int id11 = 0x7f09001e;
        public static final int id12 = 0x7f09001f;
        public static final int id13 = 0x7f090020;
        public static final int id14 = 0x7f090021;
        public static final int id15 = 0x7f090022;
        public static final int id16 = 0x7f090023;
        public static final int id17 = 0x7f090024;
        public static final int id18 = 0x7f090025;
        public static final int id19 = 0x7f090026;
        public static final int id20 = 0x7f090027;
        public static final int id21 = 0x7f090028;
        public static final int id22 = 0x7f090029;
        public static final int id23 = 0x7f09002a;
        public static final int id24 = 0x7f09002b;
        public static final int id25 = 0x7f09002c;
        public static final int id26 = 0x7f09002d;
        public static final int id27 = 0x7f09002e;
        public static final int id28 = 0x7f09002f;
        public static final int id29 = 0x7f090030;
        public static final int id30 = 0x7f090031;
        public static final int id31 = 0x7f090032;
        public static final int id32 = 0x7f090033;
        public static final int id33 = 0x7f090034;
        public static final int id34 = 0x7f090041;
        public static final int id35 = 0x7f090043;
        public static final int id36 = 0x7f090044;
        public static final int id37 = 0x7f09004a;
        public static final int id38 = 0x7f09004b;
        public static final int id39 = 0x7f090067;
        public static final int id40 = 0x7f090077;
        public static final int id41 = 0x7f09009d;
        public static final int id42 = 0x7f0900f9;
        public static final int id43 = 0x7f09014c;
        public static final int id44 = 0x7f090165;
        public static final int id45 = 0x7f090167;
        public static final int id46 = 0x7f0901b6;
        public static final int id47 = 0x7f0901ba;
        public static final int id48 = 0x7f0901c4;
        public static final int id49 = 0x7f0901d3;
        public static final int id50 = 0x7f0901d4;
        public static final int id51 = 0x7f090228;
        public static final int id52 = 0x7f09022a;
        public static final int id53 = 0x7f09022b;
        public static final int id54 = 0x7f09022c;
        public static final int id55 = 0x7f09025b;
        public static final int id56 = 0x7f09025d;
        public static final int id57 = 0x7f0902b2;
        public static final int id58 = 0x7f0902b3;
        public static final int id59 = 0x7f0902b4;
        public static final int id60 = 0x7f0902b5;
        public static final int id61 = 0x7f0902b9;
        public static final int id62 = 0x7f0902bb;
        public static final int id63 = 0x7f0902bc;
        public static final int id64 = 0x7f0902bd;
        public static final int id65 = 0x7f0902c3;
        public static final int id66 = 0x7f0902c4;
        public static final int id67 = 0x7f0902d4;
        public static final int id68 = 0x7f0902d5;
    }

    /**
     * Inside R2 this nested name hides java.lang.Integer, so code written in R2 that needs the
     * boxed type must spell out java.lang.Integer.
     */
    public static final class Integer {
        private Integer() { }
        public static final int integer01 = 0x7f0a001f;
    }

    public static final class Layout {
        private Layout() { }
        public static final int layout01 = 0x7f0c0031;
        public static final int layout02 = 0x7f0c009a;
        public static final int layout03 = 0x7f0c009b;
        public static final int layout04 = 0x7f0c00a2;
        public static final int layout05 = 0x7f0c00a3;
        public static final int layout06 = 0x7f0c00a7;
        public static final int layout07 = 0x7f0c00a8;
    }

    /**
     * Named Str, so unlike Integer it leaves java.lang.String visible inside R2.
     */
    public static final class Str {
        private Str() { }
        public static final int string01 = 0x7f100152;
    }

    public static final class Style {
        private Style() { }
        public static final int style01 = 0x7f11018a;
        public static final int style02 = 0x7f11018b;
        public static final int style03 = 0x7f11018d;
        public static final int style04 = 0x7f110190;
        public static final int style05 = 0x7f110192;
        public static final int style06 = 0x7f11027a;
        public static final int style07 = 0x7f11027b;
    }

    /**
     * Attribute arrays, each followed by the positions of its attributes within it.
     */
    public static final class Styleable {
        private Styleable() { }

        /**
         * Entries ascend, so values beginning 0x01 come before values beginning 0x7f. Each index
         * constant equals its own suffix and picks that position: attrs01_2 = 2 selects
         * 0x7f040031, the same value as Attr.attr01.
         */
        public static final int[] attrs01 = { 0x010101a5, 0x0101031f, 0x7f040031 };
        public static final int attrs01_0 = 0;
        public static final int attrs01_1 = 1;
        public static final int attrs01_2 = 2;

        /**
         * attrs02_0 to attrs02_5 select values equal to Attr.attr08 to attr13; the last entry,
         * 0x7f04019f, has no matching Attr constant.
         */
        public static final int[] attrs02 = { 0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d,
                0x7f04019e, 0x7f04019f };
        public static final int attrs02_0 = 0;
        public static final int attrs02_1 = 1;
        public static final int attrs02_2 = 2;
        public static final int attrs02_3 = 3;
        public static final int attrs02_4 = 4;
        public static final int attrs02_5 = 5;
        public static final int attrs02_6 = 6;

        /**
         * Positions 5 to 9 hold the values of Attr.attr07, attr14, attr15, attr16 and attr22;
         * reordering the array would make each attrs03_N constant select a different value.
         */
        public static final int[] attrs03 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f040197, 0x7f0401a0, 0x7f0401a1, 0x7f0401a2, 0x7f040439 };
        public static final int attrs03_0 = 0;
        public static final int attrs03_1 = 1;
        public static final int attrs03_2 = 2;
        public static final int attrs03_3 = 3;
        public static final int attrs03_4 = 4;
        public static final int attrs03_5 = 5;
        public static final int attrs03_6 = 6;
        public static final int attrs03_7 = 7;
        public static final int attrs03_8 = 8;
        public static final int attrs03_9 = 9;

        /**
         * All twelve entries begin 0x0101, so no Attr value appears here; attrs04_0 to attrs04_11
         * follow the listed order.
         */
        public static final int[] attrs04 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
                0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
        public static final int attrs04_0 = 0;
        public static final int attrs04_1 = 1;
        public static final int attrs04_2 = 2;
        public static final int attrs04_3 = 3;
        public static final int attrs04_4 = 4;
        public static final int attrs04_5 = 5;
        public static final int attrs04_6 = 6;
        public static final int attrs04_7 = 7;
        public static final int attrs04_8 = 8;
        public static final int attrs04_9 = 9;
        public static final int attrs04_10 = 10;
        public static final int attrs04_11 = 11;

        /**
         * Its first value, 0x010101a5, is also entry 0 of attrs01, but each array keeps its own
         * index constants, so attrs05_0 and attrs01_0 are separate names that both equal 0.
         */
        public static final int[] attrs05 = { 0x010101a5, 0x01010514 };
        public static final int attrs05_0 = 0;
        public static final int attrs05_1 = 1;

        /**
         * Entries 3 to 7 equal Attr.attr02 to attr06, and entries 8 to 11 equal attr17, attr19,
         * attr20 and attr21.
         */
        public static final int[] attrs06 = { 0x010100c4, 0x010100eb, 0x010100f1, 0x7f04017d, 0x7f04017e,
                0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040209, 0x7f040341, 0x7f040374, 0x7f04037f };
        public static final int attrs06_0 = 0;
        public static final int attrs06_1 = 1;
        public static final int attrs06_2 = 2;
        public static final int attrs06_3 = 3;
        public static final int attrs06_4 = 4;
        public static final int attrs06_5 = 5;
        public static final int attrs06_6 = 6;
        public static final int attrs06_7 = 7;
        public static final int attrs06_8 = 8;
        public static final int attrs06_9 = 9;
        public static final int attrs06_10 = 10;
        public static final int attrs06_11 = 11;

        /**
         * A single-entry array whose value is also entry 0 of attrs06, so attrs07_0 and attrs06_0
         * both locate 0x010100c4 in their own arrays.
         */
        public static final int[] attrs07 = { 0x010100c4 };
        public static final int attrs07_0 = 0;
    }
}
