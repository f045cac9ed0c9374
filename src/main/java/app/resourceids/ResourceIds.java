/*
 * Holds Android resource ids as int constants in nested classes, one class per resource kind, and
 * none of them can be instantiated. A name gives its value in hexadecimal: ATTR_7F040031 is
 * 2130968625, which is 0x7F040031. The styleable arrays list attribute ids and are named after
 * their first and last entries. Each INDEX constant is a position in the array whose name it
 * shares, so code can read an attribute by name instead of by bare position.
 */
package app.resourceids;

public final class ResourceIds {

  /**
   * The private constructor leaves the class as a namespace for its nested holders.
   */
  private ResourceIds() {
  }

  /**
   * Attribute ids under the 0x7F04 prefix, in ascending order. Most of them reappear inside the
   * styleable arrays; for example, 2130969394 is the first entry of STYLEABLE_7F040332_7F04035F.
   */
  public static final class AttrIds {

    /**
     * Third entry, at index 2, of STYLEABLE_010101A5_7F040031.
     */
    public static final int ATTR_7F040031 = 2130968625;

    /**
     * Sixth entry, at index 5, of STYLEABLE_01010532_7F040439.
     */
    public static final int ATTR_7F040197 = 2130968983;

    /**
     * ATTR_7F040199 through ATTR_7F04019F fill STYLEABLE_7F040199_7F04019F in this order, at
     * indexes 0 to 6.
     */
    public static final int ATTR_7F040199 = 2130968985;

    public static final int ATTR_7F04019A = 2130968986;

    public static final int ATTR_7F04019B = 2130968987;

    public static final int ATTR_7F04019C = 2130968988;

    public static final int ATTR_7F04019D = 2130968989;

    public static final int ATTR_7F04019E = 2130968990;

    public static final int ATTR_7F04019F = 2130968991;

    /**
     * ATTR_7F0401A0 to ATTR_7F0401A2 sit at indexes 6 to 8 of STYLEABLE_01010532_7F040439.
     */
    public static final int ATTR_7F0401A0 = 2130968992;

    public static final int ATTR_7F0401A1 = 2130968993;

    public static final int ATTR_7F0401A2 = 2130968994;

    public static final int ATTR_7F0402C7 = 2130969287;

    /**
     * This constant and ATTR_7F04035F are the two entries of STYLEABLE_7F040332_7F04035F.
     */
    public static final int ATTR_7F040332 = 2130969394;

    public static final int ATTR_7F04035F = 2130969439;

    /**
     * Last entry, at index 9, of STYLEABLE_01010532_7F040439.
     */
    public static final int ATTR_7F040439 = 2130969657;

    /**
     * Each holder has a private constructor of this kind, so the class only carries constants.
     */
    private AttrIds() {
    }
  }

  /**
   * Boolean resource ids; all four share the 0x7F06 prefix, for example 2131099675 is 0x7F06001B.
   */
  public static final class BoolIds {

    public static final int BOOL_7F06001B = 2131099675;

    public static final int BOOL_7F06001C = 2131099676;

    public static final int BOOL_7F0600D5 = 2131099861;

    public static final int BOOL_7F0600D7 = 2131099863;

    private BoolIds() {
    }
  }

  /**
   * Dimension ids in two unbroken runs, 0x7F070066 to 0x7F07006C and 0x7F0701BB to 0x7F0701C9,
   * where each value is one more than the one before.
   */
  public static final class DimenIds {

    public static final int DIMEN_7F070066 = 2131165286;

    public static final int DIMEN_7F070067 = 2131165287;

    public static final int DIMEN_7F070068 = 2131165288;

    public static final int DIMEN_7F070069 = 2131165289;

    public static final int DIMEN_7F07006A = 2131165290;

    public static final int DIMEN_7F07006B = 2131165291;

    public static final int DIMEN_7F07006C = 2131165292;

    public static final int DIMEN_7F0701BB = 2131165627;

    public static final int DIMEN_7F0701BC = 2131165628;

    public static final int DIMEN_7F0701BD = 2131165629;

    public static final int DIMEN_7F0701BE = 2131165630;

    public static final int DIMEN_7F0701BF = 2131165631;

    public static final int DIMEN_7F0701C0 = 2131165632;

    public static final int DIMEN_7F0701C1 = 2131165633;

    public static final int DIMEN_7F0701C2 = 2131165634;

    public static final int DIMEN_7F0701C3 = 2131165635;

    public static final int DIMEN_7F0701C4 = 2131165636;

    public static final int DIMEN_7F0701C5 = 2131165637;

    public static final int DIMEN_7F0701C6 = 2131165638;

    public static final int DIMEN_7F0701C7 = 2131165639;

    public static final int DIMEN_7F0701C8 = 2131165640;

    public static final int DIMEN_7F0701C9 = 2131165641;

    private DimenIds() {
    }
  }

  /**
   * Drawable ids forming one unbroken run of twelve, from 0x7F08018D (2131231117) to 0x7F080198
   * (2131231128).
   */
  public static final class DrawableIds {

    public static final int DRAWABLE_7F08018D = 2131231117;

    public static final int DRAWABLE_7F08018E = 2131231118;

    public static final int DRAWABLE_7F08018F = 2131231119;

    public static final int DRAWABLE_7F080190 = 2131231120;

    public static final int DRAWABLE_7F080191 = 2131231121;

    public static final int DRAWABLE_7F080192 = 2131231122;

    public static final int DRAWABLE_7F080193 = 2131231123;

    public static final int DRAWABLE_7F080194 = 2131231124;

    public static final int DRAWABLE_7F080195 = 2131231125;

    public static final int DRAWABLE_7F080196 = 2131231126;

    public static final int DRAWABLE_7F080197 = 2131231127;

    public static final int DRAWABLE_7F080198 = 2131231128;

    private DrawableIds() {
    }
  }

  /**
   * View ids under the 0x7F09 prefix. The low ids 0x7F090014 to 0x7F090034 form one unbroken run
   * even though they are declared out of order, and declaration order has no effect on the
   * constants.
   */
  public static final class ViewIds {

    public static final int VIEW_7F09002E = 2131296302;

    public static final int VIEW_7F09002F = 2131296303;

    public static final int VIEW_7F090030 = 2131296304;

    public static final int VIEW_7F090031 = 2131296305;

    public static final int VIEW_7F090032 = 2131296306;

    public static final int VIEW_7F090033 = 2131296307;

    public static final int VIEW_7F090034 = 2131296308;

    public static final int VIEW_7F090041 = 2131296321;

    public static final int VIEW_7F090043 = 2131296323;

    public static final int VIEW_7F090044 = 2131296324;

    public static final int VIEW_7F09004A = 2131296330;

    public static final int VIEW_7F09004B = 2131296331;

    public static final int VIEW_7F090067 = 2131296359;

    public static final int VIEW_7F090077 = 2131296375;

    public static final int VIEW_7F09009D = 2131296413;

    public static final int VIEW_7F0900F9 = 2131296505;

    public static final int VIEW_7F09014C = 2131296588;

    public static final int VIEW_7F090165 = 2131296613;

    public static final int VIEW_7F090167 = 2131296615;

    public static final int VIEW_7F0901B6 = 2131296694;

    public static final int VIEW_7F0901BA = 2131296698;

    public static final int VIEW_7F0901D3 = 2131296723;

    public static final int VIEW_7F0901D4 = 2131296724;

    public static final int VIEW_7F090228 = 2131296808;

    public static final int VIEW_7F09022A = 2131296810;

    public static final int VIEW_7F09022B = 2131296811;

    /**
     * From here the low run 0x7F090014 to 0x7F090028 alternates with the high ids 0x7F09022C to
     * 0x7F0902D5, and 0x7F090029 to 0x7F09002D close the class.
     */
    public static final int VIEW_7F090014 = 2131296276;

    public static final int VIEW_7F09022C = 2131296812;

    public static final int VIEW_7F090015 = 2131296277;

    public static final int VIEW_7F09025B = 2131296859;

    public static final int VIEW_7F090016 = 2131296278;

    public static final int VIEW_7F09025D = 2131296861;

    public static final int VIEW_7F090017 = 2131296279;

    public static final int VIEW_7F0902B2 = 2131296946;

    public static final int VIEW_7F090018 = 2131296280;

    public static final int VIEW_7F0902B3 = 2131296947;

    public static final int VIEW_7F090019 = 2131296281;

    public static final int VIEW_7F0902B4 = 2131296948;

    public static final int VIEW_7F09001A = 2131296282;

    public static final int VIEW_7F0902B5 = 2131296949;

    public static final int VIEW_7F09001B = 2131296283;

    public static final int VIEW_7F0902B6 = 2131296950;

    public static final int VIEW_7F09001C = 2131296284;

    public static final int VIEW_7F0902B7 = 2131296951;

    public static final int VIEW_7F09001D = 2131296285;

    public static final int VIEW_7F0902B8 = 2131296952;

    public static final int VIEW_7F09001E = 2131296286;

    public static final int VIEW_7F0902B9 = 2131296953;

    public static final int VIEW_7F09001F = 2131296287;

    public static final int VIEW_7F0902BA = 2131296954;

    public static final int VIEW_7F090020 = 2131296288;

    public static final int VIEW_7F0902BB = 2131296955;

    public static final int VIEW_7F090021 = 2131296289;

    public static final int VIEW_7F0902BC = 2131296956;

    public static final int VIEW_7F090022 = 2131296290;

    public static final int VIEW_7F0902BD = 2131296957;

    public static final int VIEW_7F090023 = 2131296291;

    public static final int VIEW_7F0902BE = 2131296958;

    public static final int VIEW_7F090024 = 2131296292;

    public static final int VIEW_7F0902C3 = 2131296963;

    public static final int VIEW_7F090025 = 2131296293;

    public static final int VIEW_7F0902C4 = 2131296964;

    public static final int VIEW_7F090026 = 2131296294;

    public static final int VIEW_7F0902D4 = 2131296980;

    public static final int VIEW_7F090027 = 2131296295;

    public static final int VIEW_7F0902D5 = 2131296981;

    public static final int VIEW_7F090028 = 2131296296;

    public static final int VIEW_7F090029 = 2131296297;

    public static final int VIEW_7F09002A = 2131296298;

    public static final int VIEW_7F09002B = 2131296299;

    public static final int VIEW_7F09002C = 2131296300;

    public static final int VIEW_7F09002D = 2131296301;

    private ViewIds() {
    }
  }

  /**
   * Holds a single integer resource id, 0x7F0A001F.
   */
  public static final class IntegerIds {

    public static final int INTEGER_7F0A001F = 2131361823;

    private IntegerIds() {
    }
  }

  /**
   * Layout ids under the 0x7F0C prefix; three pairs of them are adjacent values, such as
   * 2131493018 and 2131493019.
   */
  public static final class LayoutIds {

    public static final int LAYOUT_7F0C0031 = 2131492913;

    public static final int LAYOUT_7F0C009A = 2131493018;

    public static final int LAYOUT_7F0C009B = 2131493019;

    public static final int LAYOUT_7F0C00A2 = 2131493026;

    public static final int LAYOUT_7F0C00A3 = 2131493027;

    public static final int LAYOUT_7F0C00A7 = 2131493031;

    public static final int LAYOUT_7F0C00A8 = 2131493032;

    private LayoutIds() {
    }
  }

  /**
   * One string resource id, 0x7F100152.
   */
  public static final class StringIds {

    public static final int STRING_7F100152 = 2131755346;

    private StringIds() {
    }
  }

  /**
   * Style ids under the 0x7F11 prefix, for example 2131820938, which is 0x7F11018A.
   */
  public static final class StyleIds {

    public static final int STYLE_7F11018A = 2131820938;

    public static final int STYLE_7F11018B = 2131820939;

    public static final int STYLE_7F11018D = 2131820941;

    public static final int STYLE_7F110190 = 2131820944;

    public static final int STYLE_7F110192 = 2131820946;

    public static final int STYLE_7F11027A = 2131821178;

    public static final int STYLE_7F11027B = 2131821179;

    private StyleIds() {
    }
  }

  /**
   * Index constants come first and the arrays after. A constant ending in INDEX_n equals n and
   * points into the array with the same prefix, and that array's length is one more than the
   * highest index.
   */
  public static final class StyleableIds {

    public static final int STYLEABLE_0101019D_01010513_INDEX_0 = 0;

    public static final int STYLEABLE_0101019D_01010513_INDEX_1 = 1;

    public static final int STYLEABLE_0101019D_01010513_INDEX_2 = 2;

    public static final int STYLEABLE_0101019D_01010513_INDEX_3 = 3;

    public static final int STYLEABLE_0101019D_01010513_INDEX_4 = 4;

    public static final int STYLEABLE_0101019D_01010513_INDEX_5 = 5;

    public static final int STYLEABLE_0101019D_01010513_INDEX_6 = 6;

    public static final int STYLEABLE_0101019D_01010513_INDEX_7 = 7;

    public static final int STYLEABLE_0101019D_01010513_INDEX_8 = 8;

    public static final int STYLEABLE_0101019D_01010513_INDEX_9 = 9;

    public static final int STYLEABLE_0101019D_01010513_INDEX_10 = 10;

    public static final int STYLEABLE_0101019D_01010513_INDEX_11 = 11;

    public static final int STYLEABLE_010101A5_01010514_INDEX_0 = 0;

    public static final int STYLEABLE_010101A5_01010514_INDEX_1 = 1;

    public static final int STYLEABLE_7F040332_7F04035F_INDEX_0 = 0;

    public static final int STYLEABLE_7F040332_7F04035F_INDEX_1 = 1;

    public static final int STYLEABLE_010101A5_7F040031_INDEX_0 = 0;

    public static final int STYLEABLE_010101A5_7F040031_INDEX_1 = 1;

    public static final int STYLEABLE_010101A5_7F040031_INDEX_2 = 2;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_0 = 0;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_1 = 1;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_2 = 2;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_3 = 3;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_4 = 4;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_5 = 5;

    public static final int STYLEABLE_7F040199_7F04019F_INDEX_6 = 6;

    public static final int STYLEABLE_01010532_7F040439_INDEX_0 = 0;

    public static final int STYLEABLE_01010532_7F040439_INDEX_1 = 1;

    public static final int STYLEABLE_01010532_7F040439_INDEX_2 = 2;

    public static final int STYLEABLE_01010532_7F040439_INDEX_3 = 3;

    public static final int STYLEABLE_01010532_7F040439_INDEX_4 = 4;

    public static final int STYLEABLE_01010532_7F040439_INDEX_5 = 5;

    public static final int STYLEABLE_01010532_7F040439_INDEX_6 = 6;

    public static final int STYLEABLE_01010532_7F040439_INDEX_7 = 7;

    public static final int STYLEABLE_01010532_7F040439_INDEX_8 = 8;

    public static final int STYLEABLE_01010532_7F040439_INDEX_9 = 9;

    /**
     * Two entries, ATTR_7F040332 and ATTR_7F04035F, read with indexes 0 and 1.
     */
    public static final int[] STYLEABLE_7F040332_7F04035F = { 2130969394, 2130969439 };

    /**
     * Two ids under the 0x0101 prefix, 16843173 (0x010101A5) and 16843551, followed by
     * ATTR_7F040031 at index 2.
     */
    public static final int[] STYLEABLE_010101A5_7F040031 = { 16843173, 16843551, 2130968625 };

    /**
     * The seven consecutive ids ATTR_7F040199 to ATTR_7F04019F, so INDEX_3 reads 2130968988.
     */
    public static final int[] STYLEABLE_7F040199_7F04019F = {
      2130968985,
      2130968986,
      2130968987,
      2130968988,
      2130968989,
      2130968990,
      2130968991
    };

    /**
     * Five ids under the 0x0101 prefix at indexes 0 to 4, then ATTR_7F040197, ATTR_7F0401A0 to
     * ATTR_7F0401A2 and ATTR_7F040439 at 5 to 9. The entries ascend, and reordering them would
     * make the INDEX constants point at other attributes.
     */
    public static final int[] STYLEABLE_01010532_7F040439 = {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130968983,
      2130968992,
      2130968993,
      2130968994,
      2130969657
    };

    /**
     * Twelve ids under the 0x0101 prefix, ascending from 16843165 (0x0101019D) to 16844051
     * (0x01010513), matched by INDEX_0 to INDEX_11.
     */
    public static final int[] STYLEABLE_0101019D_01010513 = {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };

    /**
     * Two ids: 16843173, the same first entry as in STYLEABLE_010101A5_7F040031, and 16844052
     * (0x01010514).
     */
    public static final int[] STYLEABLE_010101A5_01010514 = { 16843173, 16844052 };

    private StyleableIds() {
    }
  }
}
