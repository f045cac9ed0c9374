package resources;

import com.renvivex.infocus.client.R;

/**
 * The resources of the base screens, dialogs and views under the names their code uses.
 */
public final class AppResources {

    public static final class LayoutRes {
        public static final int notifyPanel = R.layout.notify_panel;
        public static final int confirmDialog = R.layout.confirm_dialog;
        // device list
        public static final int activity_device_list = R.layout.activity_device_list;
        public static final int item_device = R.layout.item_device;
    }

    public static final class IdRes {
        public static final int titleText = R.id.titleText;
        public static final int closeImage = R.id.closeImage;
        public static final int buttonsLayout = R.id.buttonsLayout;
        public static final int primaryButton = R.id.primaryButton;
        public static final int secondaryButton = R.id.secondaryButton;
        public static final int messageText = R.id.messageText;
        public static final int confirmButton = R.id.confirmButton;
        public static final int cancelButton = R.id.cancelButton;
    }

    public static final class StringRes {
        public static final int secondaryButtonText = R.string.secondary_button_text;
        public static final int defaultMessage = R.string.default_message;
        public static final int av_server_exit_message = R.string.av_server_exit_message;
        public static final int av_server_error_message = R.string.av_server_error_message;
        public static final int grab_screen_dialog_title = R.string.grab_screen_dialog_title;
        public static final int grab_screen_dialog_message = R.string.grab_screen_dialog_message;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int connect_mode_tip = R.string.connect_mode_tip;
    }

    public static final class Strings {
        public static final int TODAY = R.string.today;
        public static final int YESTERDAY = R.string.yesterday;
        public static final int FULL_DATE_FORMAT = R.string.full_date_format;
        public static final int TIME_FORMAT = R.string.time_format;

        // controller
        public static final int GYRO_NOT_SUPPORTED = R.string.gyro_not_supported;
        public static final int STATUS_MODE_HINT = R.string.status_mode_hint;
        public static final int RIGHT_BUTTON_LABEL = R.string.right_button_label;
        public static final int controlFailed = R.string.controller_control_failed;
        public static final int controlFailedDefault = R.string.controller_control_failed_default;
        public static final int confirmDialogTitle = R.string.controller_confirm_dialog_title;
        public static final int confirmDialogMessage = R.string.controller_confirm_dialog_message;
        public static final int confirmButton = R.string.controller_confirm_button;
        public static final int cancelButton = R.string.controller_cancel_button;
    }

    public static final class ColorRes {
        public static final int panelTitleColor = R.color.panel_title_color;
        // device list
        public static final int dialog_warning = R.color.dialog_warning;
    }

    public static final class DimenRes {
        public static final int titleBarHeight = R.dimen.title_bar_height;
        public static final int dialogWidth = R.dimen.dialog_width;
        public static final int dialogHeight = R.dimen.dialog_height;
    }

    public static final class DrawableRes {
        public static final int ic_grab_screen_on = R.drawable.ic_grab_screen_on;
        public static final int ic_grab_screen_off = R.drawable.ic_grab_screen_off;
        // device list
        public static final int ic_locked = R.drawable.ic_locked;
        public static final int ic_unlocked = R.drawable.ic_unlocked;
        public static final int ic_loading = R.drawable.ic_loading;
        public static final int ic_close = R.drawable.ic_close;
        public static final int ic_device_pending = R.drawable.ic_device_pending;
        public static final int ic_device_action = R.drawable.ic_device_action;
        public static final int ic_device_loading = R.drawable.ic_device_loading;
        public static final int ic_device_default = R.drawable.ic_device_default;
        public static final int ic_star_on = R.drawable.ic_star_on;
        public static final int ic_star_off = R.drawable.ic_star_off;
        public static final int bg_device_code_3 = R.drawable.bg_device_code_3;
        public static final int bg_device_code_5 = R.drawable.bg_device_code_5;
        public static final int bg_device_code_8 = R.drawable.bg_device_code_8;
        public static final int bg_device_code_10 = R.drawable.bg_device_code_10;
        public static final int bg_device_code_12 = R.drawable.bg_device_code_12;
        public static final int bg_device_code_13 = R.drawable.bg_device_code_13;
        public static final int bg_device_default = R.drawable.bg_device_default;
    }

    public static final class StyleRes {
        public static final int appTheme = R.style.AppTheme;
        public static final int dialogStyle = R.style.DialogStyle;
    }

    // ---- Remote desktop (module/desktop) ----

    public static final class ResourceIds {

        public static final class Layout {
            public static final int view_remote_screen_container = R.layout.view_remote_screen_container;
            public static final int view_remote_desktop_connecting = R.layout.view_remote_desktop_connecting;
            public static final int view_remote_screen_btn_group = R.layout.view_remote_screen_btn_group;
            public static final int view_mark_bar = R.layout.view_mark_bar;
        }

        public static final class Id {
            public static final int remote_screen_texture_view = R.id.remote_screen_texture_view;
            public static final int remote_screen_touch_area = R.id.remote_screen_touch_area;
            public static final int remote_screen_back_button = R.id.remote_screen_back_button;
            public static final int remote_screen_btn_group = R.id.remote_screen_btn_group;
            public static final int remote_screen_connecting_view = R.id.remote_screen_connecting_view;
            public static final int connecting_cancel_button = R.id.connecting_cancel_button;
            public static final int connecting_loading_image = R.id.connecting_loading_image;
            public static final int remote_screen_quit_button = R.id.remote_screen_quit_button;
            public static final int remote_screen_keyboard_button = R.id.remote_screen_keyboard_button;
            public static final int remote_screen_keyboard_input = R.id.remote_screen_keyboard_input;
            public static final int mark_radio_group = R.id.mark_radio_group;
            public static final int mark_pen_button = R.id.mark_pen_button;
            public static final int mark_eraser_button = R.id.mark_eraser_button;
            public static final int mark_clean_button = R.id.mark_clean_button;
        }

        public static final class Color {
            public static final int remote_screen_background = R.color.remote_screen_background;
        }

        public static final class Dimen {
            public static final int remote_screen_btn_group_width = R.dimen.remote_screen_btn_group_width;
        }

        public static final class Drawable {
            public static final int mark_color_red = R.drawable.mark_color_red;
            public static final int mark_color_orange = R.drawable.mark_color_orange;
            public static final int mark_color_purple = R.drawable.mark_color_purple;
            public static final int mark_color_yellow = R.drawable.mark_color_yellow;
            public static final int mark_color_blue = R.drawable.mark_color_blue;
            public static final int mark_color_green = R.drawable.mark_color_green;
            public static final int mark_color_black = R.drawable.mark_color_black;
            public static final int mark_color_cyan = R.drawable.mark_color_cyan;
        }

        public static final class string {
            public static final int remote_desktop_deny = R.string.remote_desktop_deny;
            public static final int remote_desktop_start_fail = R.string.remote_desktop_start_fail;
            public static final int remote_desktop_fail = R.string.remote_desktop_fail;
        }
    }

    // ---- Remote controller (module/controller); its strings are in Strings above ----

    public static final class layout {
        public static final int activity_controller = R.layout.activity_controller;
        public static final int activity_controller_pattern = R.layout.activity_controller_pattern;
        public static final int popup_menu_list = R.layout.popup_menu_list;
    }

    public static final class id {
        public static final int controller_title_bar = R.id.controller_title_bar;
        public static final int controller_back = R.id.controller_back;
        public static final int controller_keyboard = R.id.controller_keyboard;
        public static final int controller_input = R.id.controller_input;
        public static final int controller_more = R.id.controller_more;
        public static final int controller_loading = R.id.controller_loading;
        public static final int controller_fragment_container = R.id.controller_fragment_container;
        public static final int pattern_gallery = R.id.pattern_gallery;
        public static final int pattern_name = R.id.pattern_name;
        public static final int pattern_back = R.id.pattern_back;
        public static final int pattern_motion = R.id.pattern_motion;
        public static final int pattern_touchpad = R.id.pattern_touchpad;
        public static final int pattern_key = R.id.pattern_key;
    }

    public static final class string {
        public static final int control_out_of_range = R.string.control_out_of_range;
        public static final int controller_server_exit = R.string.controller_server_exit;
    }

    public static final class array {
        public static final int controller_pattern_names = R.array.controller_pattern_names;
        public static final int pattern_names = R.array.pattern_names;
    }

    public static final class drawable {
        public static final int pattern_indicator_normal = R.drawable.pattern_indicator_normal;
        public static final int pattern_indicator_selected = R.drawable.pattern_indicator_selected;
        public static final int popup_menu_background = R.drawable.popup_menu_background;
    }

    public static final class dimen {
        public static final int gallery_item_spacing = R.dimen.gallery_item_spacing;
        public static final int popup_menu_width = R.dimen.popup_menu_width;
        public static final int popup_menu_height = R.dimen.popup_menu_height;
        public static final int popup_menu_height_no_divider = R.dimen.popup_menu_height_no_divider;
    }

    public static final class Layout {
        public static final int MOUSE_BUTTON = R.layout.fragment_mouse_button;
        public static final int GYRO_CONTROLLER = R.layout.fragment_gyro_controller;
        public static final int BUTTON_PAD = R.layout.fragment_button_pad;
        public static final int CONTROLLER_PAGE = R.layout.controller_page;
        public static final int TEXT_LIST_ITEM = R.layout.item_text_list;
    }

    public static final class Id {
        public static final int LEFT_BUTTON_TEXT = R.id.left_button_text;
        public static final int RIGHT_BUTTON_TEXT = R.id.right_button_text;
        public static final int MOVE_AREA = R.id.move_area;
        public static final int SCROLL_PAD = R.id.scroll_pad;
        public static final int TOUCH_PAD = R.id.touch_pad;
        public static final int STATUS_TEXT = R.id.status_text;
        public static final int VOLUME_DOWN = R.id.volume_down;
        public static final int VOLUME_UP = R.id.volume_up;
        public static final int FUNCTION_1 = R.id.function_1;
        public static final int FUNCTION_2 = R.id.function_2;
        public static final int FUNCTION_3 = R.id.function_3;
        public static final int DPAD_UP = R.id.dpad_up;
        public static final int DPAD_LEFT = R.id.dpad_left;
        public static final int DPAD_DOWN = R.id.dpad_down;
        public static final int DPAD_RIGHT = R.id.dpad_right;
        public static final int DPAD_CENTER = R.id.dpad_center;
        public static final int DPAD_IMAGE = R.id.dpad_image;
    }

    public static final class Drawable {
        public static final int DPAD_DEFAULT = R.drawable.dpad_default;
        public static final int DPAD_UP = R.drawable.dpad_up;
        public static final int DPAD_LEFT = R.drawable.dpad_left;
        public static final int DPAD_DOWN = R.drawable.dpad_down;
        public static final int DPAD_RIGHT = R.drawable.dpad_right;
        public static final int DPAD_CENTER = R.drawable.dpad_center;
    }

    /**
     * The device list screen, its rows and the texts of DeviceManager and DeviceLogic.
     */
    public static final class StringIds {
        public static final int disconnect_title = R.string.disconnect_title;
        public static final int disconnect_all_message = R.string.disconnect_all_message;
        public static final int disconnect_device_message = R.string.disconnect_device_message;
        public static final int disconnect = R.string.disconnect;
        public static final int device_count = R.string.device_count;
        public static final int touch_authority_title = R.string.touch_authority_title;
        public static final int touch_authority_message = R.string.touch_authority_message;
        public static final int touch_authority_confirm = R.string.touch_authority_confirm;
        public static final int control_unavailable_suffix = R.string.control_unavailable_suffix;
        public static final int control_unavailable_hint = R.string.control_unavailable_hint;
        public static final int control_confirm_title = R.string.control_confirm_title;
        public static final int control_confirm_message = R.string.control_confirm_message;
        public static final int exit_manager_title = R.string.exit_manager_title;
        public static final int exit_manager_message = R.string.exit_manager_message;
        public static final int device_second_function = R.string.device_second_function;
        public static final int device_request_code = R.string.device_request_code;
        public static final int cancel = R.string.dialog_cancel;
        public static final int confirm = R.string.dialog_confirm;
        // device and function states
        public static final int waiting_function_message = R.string.waiting_function_message;
        public static final int device_full_message = R.string.device_full_message;
        public static final int function_text_1 = R.string.function_text_1;
        public static final int function_text_3 = R.string.function_text_3;
        public static final int prompt_text_1 = R.string.prompt_text_1;
        public static final int prompt_text_3 = R.string.prompt_text_3;
        public static final int error_text_1 = R.string.error_text_1;
        public static final int error_text_2 = R.string.error_text_2;
        public static final int error_text_3 = R.string.error_text_3;
        public static final int mirror_hit_text_1 = R.string.mirror_hit_text_1;
        public static final int mirror_hit_text_3 = R.string.mirror_hit_text_3;
        public static final int mirror_hit_text_1_device_13 = R.string.mirror_hit_text_1_device_13;
        public static final int mirror_hit_text_3_device_13 = R.string.mirror_hit_text_3_device_13;
        public static final int action_text_1 = R.string.action_text_1;
        public static final int action_text_3 = R.string.action_text_3;
        public static final int hint_text_1 = R.string.hint_text_1;
        public static final int hint_text_3 = R.string.hint_text_3;
        public static final int state_text_1 = R.string.state_text_1;
        public static final int state_text_3 = R.string.state_text_3;
        public static final int default_text = R.string.default_text;
        public static final int function_limit_message = R.string.function_limit_message;
        public static final int state_6_message = R.string.state_6_message;
        public static final int state_7_title = R.string.state_7_title;
        public static final int state_7_message = R.string.state_7_message;
        public static final int state_8_message = R.string.state_8_message;
    }

    public static final class ViewIdRes {
        public static final int title_bar = R.id.title_bar;
        public static final int back = R.id.back;
        public static final int manage = R.id.manage;
        public static final int lock = R.id.lock;
        public static final int disconnect_all = R.id.id_disconnect_all;
        public static final int device_list = R.id.device_list;
        public static final int device_count_text = R.id.device_count_text;
        public static final int iv_star = R.id.device_touch_enable;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_state = R.id.iv_state;
        public static final int iv_connect = R.id.disconnect_btn;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_state = R.id.tv_state;
        public static final int v_second_divider = R.id.v_second_divider;
        public static final int ll_second_function = R.id.ll_second_function;
        public static final int tv_second_state = R.id.tv_second_state;
        public static final int iv_second_action = R.id.iv_second_action;
        public static final int v_tip_divider = R.id.v_tip_divider;
        public static final int tv_tip = R.id.tv_tip;
        public static final int v_background = R.id.v_background;
        // the row views the adapter hands over: media close, disconnect, touch authority
        public static final int media_close = R.id.iv_second_action;
        public static final int device_disconnect = R.id.disconnect_btn;
        public static final int device_touch = R.id.device_touch_enable;
    }

    public static final class AnimRes {
        // one rotation under the two names the list and its adapter use
        public static final int loading_rotate = R.anim.loading;
        public static final int rotate_loading = R.anim.loading;
    }
}
