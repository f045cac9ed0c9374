/*
 * Settings screen. onCreate wires the device-name, about, feedback and user-plan rows to the
 * shared onClick dispatcher, seeds both switches from stored state, and shows the update dot if
 * the launching intent asked for it. init subscribes to update-hint actions on the action bus and
 * toggles the same dot while the screen is alive. Changing the advanced-code switch while
 * connected goes through a confirmation dialog; its answer either disconnects and closes the
 * screen or silently flips the switch back. Most user actions also report an analytics event.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.UpdateLogic;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;

import web.UrlOpener;
import app.services.ServiceLocator;
import io.reactivex.disposables.Disposable;
import device.LocalDeviceInfo;
import io.reactivex.functions.Consumer;
import appcore.AppConfig;

public class SettingsActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Intent extra key. onCreate reads it for this screen's dot, and onClick forwards it to
     * AboutActivity so both screens start out agreeing on the dot.
     */
    public static final String KEY_SHOW_HINT = "key_show_hint";

    private RelativeLayout deviceItem;
    private RelativeLayout aboutItem;
    private RelativeLayout feedbackItem;
    private TextView deviceNameText;
    private Switch userPlanSwitch;
    private TextView userPlanText;

    // 有新版本是否显示红点
    private boolean showHint = false;
    // 新版本红点提示
    private View updateHintView;

    // 未连接时直接切换高级码模式，已连接时需确认断开
    private CompoundButton.OnCheckedChangeListener advanceSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // onCreate attaches this listener only after calling setChecked, so it does not fire
            // for the initial state. cancelAdvanceSwitch also detaches it while reverting.
            AppConfig appConfig = ServiceLocator.app().getConfig();
            // While disconnected, the new mode is stored at once. While connected, nothing is
            // stored until the dialog is answered, even though the switch already shows the new
            // position.
            if (!appConfig.isConnected()) {
                appConfig.setAdvancedMode(isChecked);
                FridayReportUtil.reportEventWithParam("client_settings_advancecode", "switch_state",
                        isChecked ? "on" : "off");
            } else {
                showAdvanceSwitchConfirm(buttonView, isChecked);
            }
        }
    };

    // 刷新设备名称
    private void refreshDeviceName() {
        // Used as the confirm runnable of the rename dialog opened from onClick, so the label
        // re-reads the name only after the user confirms.
        String deviceName = LocalDeviceInfo.getInstance().getDeviceName();
        deviceNameText.setText(deviceName);
    }

    private void onBackClicked(View v) {
        finish();
        FridayReportUtil.reportEvent("client_settings_back");
    }

    /**
     * Callback handed to the opt-out dialog. Its setChecked re-enters onUserPlanSwitchChanged,
     * where the isPressed guard returns before anything is stored or reported.
     */
    private void restoreUserPlanSwitch(DialogInterface dialog, int which) {
        userPlanSwitch.setChecked(true);
    }

    private void onUserPlanSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Drops changes not made by a touch, such as the programmatic setChecked in
        // restoreUserPlanSwitch, so they neither change the setting nor report an event.
        if (!buttonView.isPressed()) {
            XlogManager.warn(tag, "Not invoke by user click.");
            return;
        }
        // Opting in takes effect immediately. Opting out only opens the dialog from
        // UserExperienceUtil, which is given restoreUserPlanSwitch as its callback; this method
        // never stores the off state itself.
        if (isChecked) {
            UserExperienceUtil.setUserExperienceEnabled(true);
        } else {
            UserExperienceUtil.createUepDialog(this,
                    ((dialog, which) -> restoreUserPlanSwitch(dialog, which)))
                    .show();
        }

        // Reports the switch's new position even when the "off" choice is still pending in the
        // dialog.
        FridayReportUtil.reportEventWithParam("client_settings_userplan", "switch_state",
                isChecked ? "on" : "off");
    }

    /**
     * Positive answer of the connected-mode confirmation. It first disconnects, then stores the
     * new mode, closes settings, and posts the local-disconnect action so bus listeners learn of
     * the disconnect.
     */
    private void confirmAdvanceDisconnect(boolean isChecked, DialogInterface dialog, int which) {
        ServiceLocator.network().getConnector().disconnect();
        ServiceLocator.app().getConfig().setAdvancedMode(isChecked);
        finish();
        ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_local_call_disconnect"));
        FridayReportUtil.reportEvent("client_pin_advance_confirm");
    }

    /**
     * Detaching first keeps setChecked from re-entering onCheckedChanged. While still connected,
     * that would otherwise store nothing and open a second confirmation. The same field instance
     * is then reattached.
     */
    private void cancelAdvanceSwitch(CompoundButton buttonView, boolean isChecked, DialogInterface dialog, int which) {
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(!isChecked);
        buttonView.setOnCheckedChangeListener(advanceSwitchListener);

        FridayReportUtil.reportEvent("client_pin_advance_cancel");
    }

    /**
     * Not cancelable, so the user must pick a button. A dismissal would run neither callback and
     * leave the switch showing a mode that was never stored.
     */
    private void showAdvanceSwitchConfirm(CompoundButton buttonView, boolean isChecked) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.advance_mode_confirm_title)
                .setMessage(R.string.advance_mode_confirm_message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> confirmAdvanceDisconnect(isChecked, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> cancelAdvanceSwitch(buttonView, isChecked, dialog, which))
                .create()
                .show();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.settings_title_bar);
    }

    @Override
    public void init() {
        super.init();
        // Only these two names are observed. Any other name that reaches accept is logged as an
        // error.
        String[] actions = {"UpdateLogic.action_dismiss_update_hint", "UpdateLogic.action_show_update_hint"};
        Disposable disposable = ActionBus.observeSingleAction(UpdateLogic.class, actions)
                .subscribe(new Consumer<UpdateLogic>() {
            @Override
            public void accept(UpdateLogic action) throws Exception {
                String actionName = action.getName();
                if ("UpdateLogic.action_show_update_hint".equals(actionName)) {
                    // VISIBLE and INVISIBLE only change drawing; the dot keeps its layout space in
                    // both states. The showHint field is not updated here, so the value forwarded
                    // to AboutActivity stays the one from the intent.
                    updateHintView.setVisibility(View.VISIBLE);
                } else if ("UpdateLogic.action_dismiss_update_hint".equals(actionName)) {
                    updateHintView.setVisibility(View.INVISIBLE);
                } else {
                    XlogManager.error(tag, "unhandled action: " + actionName);
                }
            }
        });
        // Kept in the inherited disposables container alongside the activity's other
        // subscriptions.
        disposables.add(disposable);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the rows registered in onCreate. Any view id not matched here is
        // ignored.
        int id = v.getId();
        if (R.id.device_name_layout == id) {
            XlogManager.debug(tag, "device item click");
            // Passes refreshDeviceName as the confirm runnable, so the name label updates only
            // after the dialog confirms.
            ServiceLocator.view().showAlert(this, () -> refreshDeviceName());
        } else if (R.id.about_layout == id) {
            XlogManager.debug(tag, "about item click");
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            aboutIntent.putExtra(KEY_SHOW_HINT, showHint);
            startActivity(aboutIntent);
            FridayReportUtil.reportEvent("client_about");
        } else if (R.id.user_plan_text == id) {
            XlogManager.debug(tag, "click text open user experience plan detail");
            UrlOpener.open(getString(R.string.user_plan_title),
                    getString(R.string.user_plan_url));
            FridayReportUtil.reportEvent("client_settings_userplan_protocol");
        } else if (R.id.feedback_layout == id) {
            // Uses its own log tag rather than the activity tag.
            XlogManager.debug("Fun_Feedback", "feedback item click");
            startActivity(new Intent(this, FeedbackActivity.class));
            FridayReportUtil.reportEvent("client_settings_log_feedback");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Defaults to false when the extra is absent, which leaves the dot at its layout default.
        showHint = getIntent().getBooleanExtra(KEY_SHOW_HINT, false);
        findViewById(R.id.back_button)
                .setOnClickListener((v) -> onBackClicked(v));
        deviceItem = findViewById(R.id.device_name_layout);
        deviceItem.setOnClickListener(this);
        aboutItem = findViewById(R.id.about_layout);
        aboutItem.setOnClickListener(this);
        feedbackItem = findViewById(R.id.feedback_layout);
        feedbackItem.setOnClickListener(this);
        deviceNameText = findViewById(R.id.device_name_text);
        deviceNameText.setText(LocalDeviceInfo.getInstance().getDeviceName());
        Switch advanceSwitch = findViewById(R.id.advance_code_switch);
        // The stored mode is applied before the listener is attached, so setup neither writes the
        // mode nor opens the dialog.
        advanceSwitch.setChecked(ServiceLocator.app().getConfig().isAdvancedMode());
        advanceSwitch.setOnCheckedChangeListener(advanceSwitchListener);
        userPlanSwitch = findViewById(R.id.user_plan_switch);
        // Same order as the advanced switch. The isPressed guard would also reject this
        // programmatic change.
        userPlanSwitch.setChecked(UserExperienceUtil.isUepOn());
        userPlanSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onUserPlanSwitchChanged(buttonView, isChecked));
        userPlanText = findViewById(R.id.user_plan_text);
        userPlanText.setOnClickListener(this);
        updateHintView = findViewById(R.id.update_hint_view);
        // Only ever turns the dot on here; otherwise its visibility comes from the layout.
        if (showHint) {
            updateHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports the same event as the on-screen back button. The
        // superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FridayReportUtil.reportEvent("client_settings_back");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the report utility receives both lifecycle edges.
        FridayReportUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FridayReportUtil.onResume(this);
    }
}
