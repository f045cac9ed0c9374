/*
 * Walks the user through collecting and uploading logs, then shows a code to quote in feedback.
 * bindViewModel gets a ReportViewModel from a store owned by the app service rather than by this
 * activity, then starts log collection. observeViewModel feeds each report state to dispatchState,
 * which switches the title, text, step progress, code view and buttons. The primary button starts
 * or retries the upload, the cancel button stops it and the copy button puts the code on the
 * clipboard. Back after a successful upload asks for confirmation, and confirming resets the
 * shared state.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;

import app.services.ServiceLocator;

import com.obvenia.logreporter.LogIssue;
import com.obvenia.logreporter.ReportInfo;
import com.obvenia.logreporter.ReportRequest;
import com.obvenia.logreporter.ui.ReportViewModel;
import com.obvenia.logreporter.ui.ViewModelBinder;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.res.view.CustomToast;
import com.renvivex.swstclient.module.res.view.StepProgressView;
import com.renvivex.swstclient.module.res.view.pinview.PinView;
import com.renvivex.swstclient.module.settings.R;
import com.renvivex.swstclient.module.settings.feedback.FeedbackConfigs;

import java.util.HashMap;

public class FeedbackActivity extends TitleBarActivity implements View.OnClickListener, ViewModelBinder {

    /**
     * Values stored as the primary button's tag and sent as its analytics event on click, so a
     * first upload and a retry are counted apart.
     */
    private static final String CLIENT_LOG_GET_TAG = "client_settings_log_get";
    private static final String CLIENT_LOG_RE_UPLOAD_TAG = "client_settings_log_re_upload";

    private ReportViewModel reportViewModel;
    private StepProgressView stepProgress;
    private TextView titleText;
    private TextView descText;
    private PinView codeView;
    private Button primaryButton;
    private Button secondaryButton;
    private Button copyCodeButton;
    private LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Views are bound first because the state handlers, reached through the observer, write to
        // these fields.
        bindViews();
        bindViewModel(ReportViewModel.class);
        observeViewModel();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.feedback_title_bar);
    }

    @Override
    public void onBackPressed() {
        Integer state = reportViewModel.getReportState().getValue();
        // Only state 5, which dispatchState shows as upload succeeded, asks before leaving; every
        // other state goes straight back.
        if (state == 5) {
            new CustomDialog.Builder(this).setTitle(R.string.feedback_exit_title)
                    .setMessage(R.string.feedback_exit_message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onExitCancelled(dialog, which))
                    .setPositiveButtonWithColor(getString(R.string.confirm),
                            getResources().getColor(R.color.dialog_confirm_color),
                            (dialog, which) -> onExitConfirmed(dialog, which)).create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_primary_button) {
            startUpload();
            // The event name is whichever tag showInitialized or showUploadFailed last set.
            FridayReportUtil.reportEvent((String) primaryButton.getTag());

        } else if (id == R.id.feedback_cancel_button) {
            // No view changes here; the screen follows whatever state the view model posts next.
            reportViewModel.stopReport();
            FridayReportUtil.reportEvent("client_settings_log_cancel");

        } else if (id == R.id.feedback_copy_button) {
            copyFeedCode();
            FridayReportUtil.reportEvent("client_settings_log_copy_code");

        } else if (id == R.id.back_button) {
            onBackPressed();
            FridayReportUtil.reportEvent("client_settings_log_back");
        }
    }

    private void startUpload() {
        LogIssue logIssue = LogIssue.create();
        // Spaces are removed, so "My App" becomes "MyApp"; Build.PRODUCT supplies the device's
        // product name.
        logIssue.setAppName(getString(R.string.app_name).replace(" ", ""));
        logIssue.setDeviceModel(Build.PRODUCT);
        reportViewModel.startReport(this, logIssue);
    }

    private void copyFeedCode() {
        ClipboardManager copyBoardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is added before the clip is set, so the change it causes shows the toast.
        // It removes itself on its first call, giving one toast per copy.
        ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                new CustomToast.Builder(FeedbackActivity.this)
                        .setBackground(R.drawable.toast_copy_background)
                        .setTextRes(R.string.feedback_code_copied)
                        .build().show();
                copyBoardManager.removePrimaryClipChangedListener(this);
            }
        };

        copyBoardManager.addPrimaryClipChangedListener(listener);
        // Copies the code shown in the pin view, which showUploadSucceeded filled in.
        ClipData clipData = ClipData.newPlainText("FeedCode", codeView.getText());
        copyBoardManager.setPrimaryClip(clipData);
    }

    private void onStateChanged(Integer newState) {
        XlogManager.debug(tag, "state: " + newState);
        dispatchState(newState);
    }

    public void scheduleStateChanges() {
        getTitleBarView().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportViewModel.setState(3);
            }
        }, 3000);

        getTitleBarView().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportViewModel.setState(5);
            }
        }, 6000);
    }

    private void dispatchState(int newState) {
        // Maps state numbers to screens; 4 reuses the collecting screen and any other value leaves
        // the views as they are.
        switch (newState) {
            case 2:
                showInitialized();
                break;
            case 3:
                showCollecting();
                break;
            case 4:
                showUploading();
                break;
            case 5:
                showUploadSucceeded();
                break;
            case 6:
                showUploadFailed();
                break;
        }
    }

    /**
     * Only closes the dialog; the activity and the upload state stay as they were.
     */
    private void onExitCancelled(DialogInterface dialog, int which) {
        reportBackNotice(false);
        dialog.dismiss();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // The view model outlives this activity, so its succeeded state is cleared before leaving.
        reportViewModel.resetState();
        reportBackNotice(true);
        // Calls the superclass directly, bypassing this class's override, so the dialog isn't
        // raised again.
        super.onBackPressed();
    }

    private void showInitialized() {
        XlogManager.debug(tag, "onReporterInitialized");

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.feedback_collecting));

        descText.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        descText.setText(getString(R.string.feedback_initialized_desc));

        stepProgress.setCurrentStep(1);

        primaryButton.setVisibility(View.VISIBLE);
        // Marks a later primary-button click as a first upload for analytics.
        primaryButton.setTag(CLIENT_LOG_GET_TAG);

        copyCodeButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);

        codeView.setVisibility(View.GONE);
    }

    private void showCollecting() {
        XlogManager.debug(tag, "onReporterCollecting");

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.feedback_collecting));

        descText.setVisibility(View.GONE);

        stepProgress.setCurrentStep(1);

        progressLayout.setVisibility(View.VISIBLE);

        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.VISIBLE);
    }

    private void showUploading() {
        // The uploading state shows the same screen as collecting.
        XlogManager.debug(tag, "onReporterUploading no need to do anything");
        showCollecting();
    }

    private void showUploadSucceeded() {
        XlogManager.debug(tag, "onReporterFinishSucceed");

        stepProgress.setCurrentStep(2);


        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.feedback_upload_succeeded));

        descText.setVisibility(View.VISIBLE);
        // Rendered with HtmlCompat in legacy mode so markup in the string resource shows as
        // formatting.
        descText.setText(HtmlCompat.fromHtml(getString(R.string.feedback_upload_succeeded_desc), HtmlCompat.FROM_HTML_MODE_LEGACY));

        codeView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        ReportInfo reportInfo = reportViewModel.getLastUploadRet();
        // With no upload result the code view keeps whatever text it already had.
        if (reportInfo != null) {
            codeView.setText(reportInfo.getContent());
        }

        copyCodeButton.setVisibility(View.VISIBLE);

        secondaryButton.setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);

        reportResult(true);
    }

    private void showUploadFailed() {
        XlogManager.debug(tag, "onReporterFinishFailed");

        stepProgress.setCurrentStep(1);
        // Step 1 is flagged as the failed step, and the primary button below becomes a re-upload
        // button carrying the retry tag.
        stepProgress.setStepError(1);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.feedback_upload_failed));

        descText.setVisibility(View.VISIBLE);
        descText.setText(getString(R.string.feedback_upload_failed_desc));

        secondaryButton.setVisibility(View.GONE);
        copyCodeButton.setVisibility(View.GONE);

        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setTag(CLIENT_LOG_RE_UPLOAD_TAG);
        primaryButton.setText(getString(R.string.feedback_re_upload));

        progressLayout.setVisibility(View.GONE);

        reportResult(false);
    }

    private void bindViews() {
        stepProgress = findViewById(R.id.step_progress_view);
        titleText = findViewById(R.id.feedback_title_text);
        descText = findViewById(R.id.feedback_desc_text);
        progressLayout = findViewById(R.id.feedback_progress_layout);

        codeView = findViewById(R.id.feedback_code_view);

        primaryButton = findViewById(R.id.feedback_primary_button);
        primaryButton.setOnClickListener(this);

        secondaryButton = findViewById(R.id.feedback_cancel_button);
        secondaryButton.setOnClickListener(this);

        copyCodeButton = findViewById(R.id.feedback_copy_button);
        copyCodeButton.setOnClickListener(this);

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * Sends "Success" or "Failure" under result_str; called once from each of the success and
     * failure screens.
     */
    private void reportResult(boolean isSuccess) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("result_str", isSuccess ? "Success" : "Failure");
        FridayReportUtil.reportEventWithMap("client_settings_log_result", extra);
    }

    /**
     * Records which dialog button was chosen on leaving: "Confirm" or "Cancel".
     */
    private void reportBackNotice(boolean isOk) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("popup_selection", isOk ? "Confirm" : "Cancel");
        FridayReportUtil.reportEventWithMap("client_settings_log_back_notice", extra);
    }

    @Override
    public void observeViewModel() {
        // The observer is tied to this activity's lifecycle; the raw Observer gets the state as
        // Object, and it is cast to Integer before dispatch.
        reportViewModel.getReportState().observe(this, new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object state) {
                onStateChanged((Integer) state);
            }
        });
    }

    @Override
    public void bindViewModel(@NonNull Class<ReportViewModel> aClass) {
        // The provider is built on the owner from ServiceLocator.app().getLifecycle(), not on this
        // activity, so the instance is shared beyond this screen.
        ViewModelProvider viewModelProvider = new ViewModelProvider(ServiceLocator.app().getLifecycle());
        reportViewModel = viewModelProvider.get(aClass);
        XlogManager.debug(tag, "mReportViewModel: " + reportViewModel.hashCode());

        // Collection starts as soon as the view model is bound, covering system and app logs with
        // compression on and auto upload off. The upload itself is started by startUpload from the
        // primary button.
        reportViewModel.startCollecting(ReportRequest.create()
                .setAppName(getString(R.string.feedback_reporter_name))
                .setDebug(false)
                .setLogDir(DeviceUtils.getFeedbackDir())
                .setCollectSystemLog(true)
                .setCollectAppLog(true)
                .setCompress(true)
                .setAutoUpload(false), FeedbackConfigs.INSTANCE.createConfig());
    }
}
