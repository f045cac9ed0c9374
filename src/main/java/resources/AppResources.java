package resources;

import com.renvivex.infocus.client.R;

/**
 * The resources of the base screens, dialogs and views under the names their code uses.
 */
public final class AppResources {

    public static final class LayoutRes {
        public static final int notifyPanel = R.layout.notify_panel;
        public static final int confirmDialog = R.layout.confirm_dialog;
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
    }

    public static final class ColorRes {
        public static final int panelTitleColor = R.color.panel_title_color;
    }

    public static final class DimenRes {
        public static final int titleBarHeight = R.dimen.title_bar_height;
        public static final int dialogWidth = R.dimen.dialog_width;
        public static final int dialogHeight = R.dimen.dialog_height;
    }

    public static final class DrawableRes {
        public static final int ic_grab_screen_on = R.drawable.ic_grab_screen_on;
        public static final int ic_grab_screen_off = R.drawable.ic_grab_screen_off;
    }

    public static final class StyleRes {
        public static final int appTheme = R.style.AppTheme;
        public static final int dialogStyle = R.style.DialogStyle;
    }
}
