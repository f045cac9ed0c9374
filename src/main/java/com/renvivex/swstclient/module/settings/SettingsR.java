package com.renvivex.swstclient.module.settings;

/**
 * The settings resources under the names the settings code uses (the shortened ones are the
 * settings screen's).
 */
public final class SettingsR {

    private SettingsR() {
    }

    public static final class layout {
        public static final int H = R.layout.activity_settings;
    }

    public static final class id {
        public static final int o0 = R.id.settings_title_bar;
        public static final int J0 = R.id.back_button;
        public static final int c3 = R.id.device_name_layout;
        public static final int b3 = R.id.device_name_text;
        public static final int D3 = R.id.user_plan_switch;
        public static final int advance_code_switch = R.id.advance_code_switch;
        public static final int m3 = R.id.user_plan_text;
        public static final int n3 = R.id.update_hint_view;
        public static final int P2 = R.id.about_layout;
        public static final int i3 = R.id.feedback_layout;
    }

    public static final class string {
        public static final int e5 = R.string.advance_mode_confirm_title;
        public static final int d5 = R.string.advance_mode_confirm_message;
        public static final int V = R.string.confirm;
        public static final int U = R.string.cancel;
        public static final int R5 = R.string.user_plan_title;
        public static final int G5 = R.string.user_plan_url;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
        public static final int uep_dialog_message = R.string.uep_dialog_message;
        public static final int uep_dialog_title = R.string.uep_dialog_title;
        public static final int uep_dialog_negative = R.string.uep_dialog_negative;
        public static final int uep_dialog_positive = R.string.uep_dialog_positive;
        public static final int privacy_first_link_name = R.string.privacy_first_link_name;
        public static final int privacy_first_link_url = R.string.privacy_first_link_url;
        public static final int privacy_second_link_name = R.string.privacy_second_link_name;
        public static final int privacy_second_link_url = R.string.privacy_second_link_url;
        public static final int privacy_policy_content = R.string.privacy_policy_content;
        public static final int privacy_policy_title = R.string.privacy_policy_title;
        public static final int uep_policy_link_name = R.string.uep_policy_link_name;
        public static final int uep_content = R.string.uep_content;
        public static final int uep_title = R.string.uep_title;
        public static final int dialog_negative = R.string.dialog_negative;
        public static final int dialog_positive = R.string.dialog_positive;
    }

    public static final class LayoutRes {
        public static final int dialog_link_text_view = R.layout.dialog_link_text_view;
    }

    public static final class DimenRes {
        public static final int uep_content_height = R.dimen.uep_content_height;
    }
}
