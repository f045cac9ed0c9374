/*
 * Gathers shared constants: numbered byte and int values, string keys, request codes, version
 * strings and function identifiers. It also holds ClarityOption, which turns the clarity levels 1
 * to 3 into a scale factor and a display name. Because AppConstants is an interface, each field is
 * implicitly public static final. Classes that implement it can use the names unqualified, and
 * other code uses them as AppConstants.NAME.
 */
package com.renvivex.swstclient.module.base.util;

/** Interface where most of the constants are placed. */
public interface AppConstants {

  /**
   * A byte field accepts these int literals only because each one lies within -128 to 127; any
   * value outside that range has to be declared int.
   */
  byte VALUE_A = 11;
  byte VALUE_A0 = 61;
  byte VALUE_A1 = 4;
  int VALUE_A2 = 278;
  byte VALUE_B = 12;
  byte VALUE_B0 = 62;
  byte VALUE_B1 = 104;
  int VALUE_B2 = 1;
  byte VALUE_C = 13;
  byte VALUE_C0 = 63;
  byte VALUE_C1 = 105;
  int VALUE_C2 = 2;
  /**
   * VALUE_D is deprecated, and its value 14 is also the value of VALUE_E, so a comparison against
   * either name matches both.
   */
  @Deprecated byte VALUE_D = 14;
  byte VALUE_D0 = 101;
  byte VALUE_D1 = 5;
  int VALUE_D2 = 3;
  byte VALUE_E = 14;
  byte VALUE_E0 = 1;
  byte VALUE_E1 = 1;
  int VALUE_E2 = 10;
  byte VALUE_F = 15;
  byte VALUE_F0 = 2;
  byte VALUE_F1 = 101;
  String MODIFY_DEVICE_NAME_KEY = "key_modify_device_name";
  byte VALUE_G = 0;
  byte VALUE_G0 = 3;
  byte VALUE_G1 = 1;
  String DEVICE_NAME_KEY = "device_name";
  byte VALUE_H = 1;
  byte VALUE_H0 = 4;
  byte VALUE_H1 = 101;
  String IS_LOGIN_KEY = "key_is_login";
  byte VALUE_I = 5;
  byte VALUE_I0 = 102;
  byte VALUE_I1 = 2;
  String IS_HANDLE_UEP_KEY = "key_is_handle_uep";
  byte VALUE_J = 101;
  byte VALUE_J0 = 103;
  byte VALUE_J1 = 102;
  String IS_PRIVACY_POLICY_ON_KEY = "key_is_privacy_policy_on";
  byte VALUE_K = 102;
  byte VALUE_K0 = 105;
  byte VALUE_K1 = 103;
  String IS_UEP_ON_KEY = "key_is_uep_on";
  byte VALUE_L = 105;
  byte VALUE_L0 = 111;
  byte VALUE_L1 = 4;
  String LOCATION_NOTICE_SHOW_KEY = "location_notice_show";
  byte VALUE_M = 106;
  byte VALUE_M0 = 112;
  byte VALUE_M1 = 5;
  String LOCATION_NOTICE_TURN_ON_KEY = "location_notice_turn_on";
  byte VALUE_N = 109;
  byte VALUE_N0 = 10;
  byte VALUE_N1 = 105;
  String AUDIO_NOTICE_SHOW_KEY = "audio_notice_show";
  byte VALUE_O = 110;
  byte VALUE_O0 = 113;
  byte VALUE_O1 = 0;
  int VALUE_O2 = 1;
  byte VALUE_P = 111;
  byte VALUE_P0 = 1;
  byte VALUE_P1 = 1;
  int VALUE_P2 = 2;
  byte VALUE_Q = 112;
  byte VALUE_Q0 = 3;
  byte VALUE_Q1 = 2;
  int VALUE_Q2 = 3;
  /**
   * VALUE_R has the same value, 13, as VALUE_C, and VALUE_T below has the same value, 15, as
   * VALUE_F, so these names do not give unique values.
   */
  byte VALUE_R = 13;
  byte VALUE_R0 = 4;
  byte VALUE_R1 = 3;
  int VALUE_R2 = 11;
  byte VALUE_S = 114;
  byte VALUE_S0 = 6;
  byte VALUE_S1 = 4;
  int VALUE_S2 = 40;
  byte VALUE_T = 15;
  byte VALUE_T0 = 7;
  byte VALUE_T1 = 5;
  String ADVANCED_CODE_KEY = "advanced_code";
  byte VALUE_U = 118;
  byte VALUE_U0 = 8;
  byte VALUE_U1 = 6;
  byte VALUE_V = 18;
  byte VALUE_V0 = 14;
  byte VALUE_V1 = 7;
  int VALUE_V2 = 1;
  byte VALUE_W = 66;
  byte VALUE_W0 = 102;
  byte VALUE_W1 = 8;
  byte VALUE_W2 = 1;
  byte VALUE_X = 67;
  byte VALUE_X0 = 109;
  byte VALUE_X1 = 9;
  byte VALUE_X2 = 2;
  byte VALUE_Y = 1;
  byte VALUE_Y0 = 110;
  byte VALUE_Y1 = 16;
  byte VALUE_Y2 = 4;
  byte VALUE_Z = 2;
  byte VALUE_Z0 = 111;
  byte VALUE_Z1 = 17;
  byte VALUE_Z2 = 8;
  byte VALUE_LOWER_A = 2;
  byte VALUE_LOWER_A0 = 3;
  byte VALUE_LOWER_A1 = 112;
  byte VALUE_LOWER_A2 = 18;
  int VALUE_LOWER_A3 = 16;
  byte VALUE_LOWER_B = 5;
  byte VALUE_LOWER_B0 = 4;
  byte VALUE_LOWER_B1 = 113;
  byte VALUE_LOWER_B2 = 19;
  int VALUE_LOWER_B3 = 9;
  byte VALUE_LOWER_C = 11;
  byte VALUE_LOWER_C0 = 5;
  byte VALUE_LOWER_C1 = 15;
  byte VALUE_LOWER_C2 = 20;
  int VALUE_LOWER_C3 = 6;
  byte VALUE_LOWER_D = 60;
  byte VALUE_LOWER_D0 = 6;
  byte VALUE_LOWER_D1 = 115;
  int VALUE_LOWER_D2 = 1;
  int VALUE_LOWER_D3 = 5000;
  /**
   * 65536 is beyond the byte range, so this constant is an int while its neighbours are bytes.
   */
  int VALUE_LOWER_E = 65536;
  byte VALUE_LOWER_E0 = 7;
  byte VALUE_LOWER_E1 = 1;
  String SHARE_KEY = "key_share";
  int VALUE_LOWER_E3 = 0;
  int VALUE_LOWER_F = 0;
  byte VALUE_LOWER_F0 = 8;
  byte VALUE_LOWER_F1 = 2;
  int VALUE_LOWER_F2 = 1;
  int VALUE_LOWER_F3 = 1;
  int VALUE_LOWER_G = 4;
  byte VALUE_LOWER_G0 = 9;
  byte VALUE_LOWER_G1 = 4;
  int VALUE_LOWER_G2 = 2;
  int VALUE_LOWER_G3 = 2;
  int VALUE_LOWER_H = 7;
  byte VALUE_LOWER_H0 = 10;
  byte VALUE_LOWER_H1 = 101;
  int VALUE_LOWER_H2 = 1;
  int VALUE_LOWER_H3 = 4;
  int VALUE_LOWER_I = 1;
  byte VALUE_LOWER_I0 = 11;
  byte VALUE_LOWER_I1 = 102;
  String REMOTE_SCREEN_KEY = "remote_screen";
  int VALUE_LOWER_I3 = 0;
  /**
   * This run of int constants holds negative values, -1 down to -120, unlike the byte constants
   * around them.
   */
  int VALUE_LOWER_J = -1;
  byte VALUE_LOWER_J0 = 12;
  byte VALUE_LOWER_J1 = 103;
  String ANDROID_SENDER_ID_KEY = "android_sender_id";
  int VALUE_LOWER_J3 = 1;
  int VALUE_LOWER_K = -100;
  byte VALUE_LOWER_K0 = 13;
  byte VALUE_LOWER_K1 = 104;
  int VALUE_LOWER_K2 = 1;
  int VALUE_LOWER_K3 = 1;
  int VALUE_LOWER_L = -101;
  byte VALUE_LOWER_L0 = 1;
  byte VALUE_LOWER_L1 = 5;
  int VALUE_LOWER_L2 = 2;
  int VALUE_LOWER_L3 = 2;
  int VALUE_LOWER_M = -102;
  byte VALUE_LOWER_M0 = 101;
  byte VALUE_LOWER_M1 = 105;
  int VALUE_LOWER_M2 = 3;
  int VALUE_LOWER_M3 = 3;
  int VALUE_LOWER_N = -104;
  byte VALUE_LOWER_N0 = 102;
  byte VALUE_LOWER_N1 = 6;
  int VALUE_LOWER_N2 = 5;
  int VALUE_LOWER_O = -105;
  byte VALUE_LOWER_O0 = 2;
  byte VALUE_LOWER_O1 = 106;
  int VALUE_LOWER_O2 = 1;
  int VALUE_LOWER_P = -120;
  byte VALUE_LOWER_P0 = 21;
  byte VALUE_LOWER_P1 = 1;
  int VALUE_LOWER_P2 = -1;
  byte VALUE_LOWER_Q = 0;
  byte VALUE_LOWER_Q0 = 22;
  byte VALUE_LOWER_Q1 = 2;
  int VALUE_LOWER_Q2 = 1;
  byte VALUE_LOWER_R = 1;
  byte VALUE_LOWER_R0 = 23;
  byte VALUE_LOWER_R1 = 3;
  int VALUE_LOWER_R2 = 2;
  byte VALUE_LOWER_S = 3;
  byte VALUE_LOWER_S0 = 24;
  byte VALUE_LOWER_S1 = 5;
  int VALUE_LOWER_S2 = 3;
  byte VALUE_LOWER_T = 4;
  byte VALUE_LOWER_T0 = 25;
  byte VALUE_LOWER_T1 = 6;
  int VALUE_LOWER_T2 = 4;
  byte VALUE_LOWER_U = 5;
  byte VALUE_LOWER_U0 = 26;
  byte VALUE_LOWER_U1 = 101;
  int VALUE_LOWER_U2 = 5;
  byte VALUE_LOWER_V = 6;
  byte VALUE_LOWER_V0 = 27;
  byte VALUE_LOWER_V1 = 103;
  int VALUE_LOWER_V2 = 273;
  byte VALUE_LOWER_W = 7;
  byte VALUE_LOWER_W0 = 28;
  byte VALUE_LOWER_W1 = 1;
  int VALUE_LOWER_W2 = 274;
  byte VALUE_LOWER_X = 8;
  byte VALUE_LOWER_X0 = 29;
  byte VALUE_LOWER_X1 = 2;
  int VALUE_LOWER_X2 = 275;
  byte VALUE_LOWER_Y = 9;
  byte VALUE_LOWER_Y0 = 3;
  byte VALUE_LOWER_Y1 = 101;
  int VALUE_LOWER_Y2 = 276;
  byte VALUE_LOWER_Z = 10;
  byte VALUE_LOWER_Z0 = 4;
  byte VALUE_LOWER_Z1 = 103;
  int VALUE_LOWER_Z2 = 277;
  
  /**
   * Evaluated once, when AppConstants is first initialised. It is 0.5 when
   * RenvivexDeviceUtil.isRenvivexDevice() is true and 0.9 otherwise, and stays fixed for the process.
   */
  float CLARITY_THRESHOLD =
      RenvivexDeviceUtil.isRenvivexDevice() ? 0.5f : 0.9f;

  /**
   * Nested interfaces are implicitly static and their fields public static final, so these are
   * read as AppConstants.RequestCodes.REQUEST_CODE_PRIMARY and the like, with no instance needed.
   */
  interface RequestCodes {
    int REQUEST_CODE_PRIMARY = 14;
    int REQUEST_CODE_SECONDARY = 15;
  }

  /**
   * Both versions are plain strings, and nothing here parses or compares them.
   */
  interface VersionNames {
    String VERSION_OLD = "3.1.0";
    String VERSION_NEW = "3.4.0";
  }

  /**
   * These identifiers are compared as exact strings wherever they are used, since nothing here
   * normalises case or spacing.
   */
  interface FunctionNames {
    String SHARE_MARK = "MARK_SHARE";
    String  OTA_UPDATE = "OTAUpdate";
    String CLARITY_FUNCTION = "Fun_Clarity";
    String FEEDBACK_FUNCTION = "Fun_Feedback";
  }

  /** Clarity levels with their scales and display names **/
  class ClarityOption{
    /**
     * Key string for the clarity option; ClarityOption itself never reads or writes anything under
     * it.
     */
    public static final String KEY = "key_clarity_option";
    /**
     * Levels are the ints 1, 2 and 3, and getScale and getName both switch on exactly these
     * values.
     */
    public static final int LEVEL_ORDINARY = 1;
    public static final int LEVEL_BETTER = 2;
    public static final int LEVEL_EXCELLENT = 3;
    /**
     * Scale factors for the levels, in the same order: 0.75 for Ordinary, 3.0 for Better and 6.0
     * for Excellent.
     */
    public static final float SCALE_ORDINARY =  0.75f;
    public static final float SCALE_BETTER = 3.0f;
    public static final float SCALE_EXCELLENT = 6.0f;


    /**
     * Looks up the scale factor for a level. For example, getScale(1) gives 0.75 and getScale(3)
     * gives 6.0. Level 2 and any other int, such as 0, 4 or -1, give 3.0.
     */
    public static float getScale(int option){
      switch(option){

        case LEVEL_ORDINARY:
          return SCALE_ORDINARY;

        case LEVEL_EXCELLENT:
          return SCALE_EXCELLENT;

        // LEVEL_BETTER falls through to default, so every unknown level also gets SCALE_BETTER.
        case LEVEL_BETTER:

        default:
          return SCALE_BETTER;

      }
    }

    /**
     * Unlike getScale, this does not map unknown levels to Better. getName(7) returns "UNKNOWN
     * OPTION: 7", so an out-of-range level shows up in the text.
     */
    public static String getName(int option){
      switch(option){

        case LEVEL_ORDINARY:
          return "Ordinary";

        case LEVEL_BETTER:
          return "Better";

        case LEVEL_EXCELLENT:
          return "Excellent";

        default:
          // The level is appended as a decimal int, so getName(-2) yields "UNKNOWN OPTION: -2".
          return "UNKNOWN OPTION: " + option;

      }
    }
  }
}
