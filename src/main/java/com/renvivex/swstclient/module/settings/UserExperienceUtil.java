/*
 * Static helpers that lead the user through a privacy-policy dialog and then a user-experience
 * (UEP) consent dialog, keeping each answer in PreferenceUtil booleans. showPrivacyPolicyDialog
 * skips to the dismiss listener when the policy was already accepted. Accepting stores the flag
 * and opens showUepDialog, which likewise skips when the UEP choice was already made. Either UEP
 * answer marks the choice handled and calls setUserExperienceEnabled, which switches the report
 * utility and Firebase Analytics collection together. createUepDialog builds a separate consent
 * dialog whose negative button turns reporting off without marking the choice handled.
 */
package com.renvivex.swstclient.module.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import web.UrlOpener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;

import app.services.ServiceLocator;

public class UserExperienceUtil {
    private static final String TAG = "UserExperienceUtil";

    /**
     * The app name is formatted into the message, and its first occurrence is bolded. For a name
     * of length 8 found at index 10, characters 10 to 18 become bold. If the formatted text does
     * not contain the name, no span is added.
     */
    public static Dialog createUepDialog(Context context, DialogInterface.OnClickListener okListener) {
        String uepInfo = context.getString(R.string.uep_dialog_message, context.getString(R.string.app_name));
        SpannableString spannableString = new SpannableString(uepInfo);
        String appName = context.getString(R.string.app_name);
        if (uepInfo.contains(appName)) {
            int index = uepInfo.indexOf(appName);
            // INCLUSIVE_INCLUSIVE means text later inserted at either edge of the name would also
            // be bold.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + appName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return new CustomDialog.Builder(context).setTitle(R.string.uep_dialog_title)
                .setMessage(spannableString).setMessageGravity(Gravity.START).setCancelable(false).setNegativeButton(R.string.uep_dialog_negative, (dialog, i) -> disableUepFromDialog(dialog, i)).setPositiveButton(R.string.uep_dialog_positive, okListener).create();
    }

    /**
     * Reporting is initialized only when turning on and not yet initialized, and onAppExit runs
     * before reporting is disabled. The preference, the report switch and Firebase collection are
     * then all set to the same value.
     */
    public static void setUserExperienceEnabled(boolean enable) {
        XlogManager.debug(TAG, "enableUserExperience:" + enable);
        if (enable && !FridayReportUtil.isInitialized()) {
            FridayReportUtil.init(ServiceLocator.app().getContext());
        }
        if (!enable) {
            FridayReportUtil.onAppExit();
        }
        PreferenceUtil.putBoolean("key_is_uep_on", enable);
        FridayReportUtil.setEnabled(enable);
        FirebaseAnalytics.getInstance(ServiceLocator.app().getContext()).setAnalyticsCollectionEnabled(enable);
    }

    public static boolean isPrivacyPolicyAccepted() {
        return PreferenceUtil.getBoolean("key_is_privacy_policy_on");
    }

    public static boolean isUepOn() {
        return PreferenceUtil.getBoolean("key_is_uep_on");
    }

    private static void disableUepFromDialog(DialogInterface dialog, int i) {
        setUserExperienceEnabled(false);
    }

    /**
     * A refusal stores false and forwards the click to the caller's listener when one is given; no
     * UEP dialog follows.
     */
    private static void onPrivacyPolicyRejected(DialogInterface.OnClickListener listener, DialogInterface dialog, int i) {
        PreferenceUtil.putBoolean("key_is_privacy_policy_on", false);
        if (listener != null) {
            listener.onClick(dialog, i);
        }
    }

    /**
     * Acceptance chains straight into the UEP dialog, passing along the same dismiss listener.
     */
    private static void onPrivacyPolicyAccepted(Context context, DialogInterface.OnDismissListener listener, DialogInterface dialog, int i) {
        PreferenceUtil.putBoolean("key_is_privacy_policy_on", true);
        showUepDialog(context, listener);
    }

    /**
     * Both UEP answers set key_is_handle_uep, so showUepDialog skips straight to its dismiss
     * listener on later calls.
     */
    private static void onUepDeclined(DialogInterface dialog, int i) {
        PreferenceUtil.putBoolean("key_is_handle_uep", true);
        setUserExperienceEnabled(false);
    }

    private static void onUepAccepted(DialogInterface dialog, int i) {
        PreferenceUtil.putBoolean("key_is_handle_uep", true);
        setUserExperienceEnabled(true);
    }

    public static void showPrivacyPolicyDialog(Context context, DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener uepDialogDismissListener) {
        // In this path the dismiss listener is called with a null dialog, so it must be non-null
        // and must tolerate a null argument.
        if (PreferenceUtil.getBoolean("key_is_privacy_policy_on")) {
            XlogManager.debug(TAG, "Already handle privacy policy");
            uepDialogDismissListener.onDismiss(null);
            return;
        }
        Resources resources = context.getResources();
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_link_text_view, null);
        final String fridayLink = resources.getString(R.string.privacy_first_link_name), ourLink = resources.getString(R.string.privacy_second_link_name);
        String allLink = resources.getString(R.string.privacy_policy_content);
        SpannableString spannableString = new SpannableString(allLink);
        // Each link name is looked up in the policy text. A span is added only for a match after
        // the first character, so a missing name (-1) or one at index 0 stays plain.
        int firstStart = allLink.indexOf(fridayLink), secondStart = allLink.indexOf(ourLink);
        if (firstStart > 0) {
            ClickableSpan firstSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    UrlOpener.open(resources.getString(R.string.privacy_first_link_name), resources.getString(R.string.privacy_first_link_url));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    // Bolds the link on top of the default link drawing from the superclass.
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                }
            };
            spannableString.setSpan(firstSpan,
                    firstStart, firstStart + fridayLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (secondStart > 0) {
            ClickableSpan secondSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    UrlOpener.open(resources.getString(R.string.privacy_second_link_name), resources.getString(R.string.privacy_second_link_url));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                }
            };
            spannableString.setSpan(secondSpan,
                    secondStart, secondStart + ourLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the transparent
        // highlight stops a tapped link from being painted over.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        String title = resources.getString(R.string.privacy_policy_title);

        // The dialog is not cancelable, so it closes only through one of its two buttons.
        new CustomDialog.Builder(context).setTitle(title).setCustomView(textView)
                .setCancelable(false).setNegativeButton(R.string.dialog_negative, (dia, i) -> onPrivacyPolicyRejected(negativeListener, dia, i))
                .setPositiveButton(R.string.dialog_positive, (dia, i) -> onPrivacyPolicyAccepted(context, uepDialogDismissListener, dia, i))
                .create().show();
    }

    /**
     * Returns null after calling the dismiss listener with a null dialog when the choice was
     * already made; otherwise returns the dialog it has just shown.
     */
    public static Dialog showUepDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        if (PreferenceUtil.getBoolean("key_is_handle_uep")) {
            XlogManager.debug(TAG, "Already handle user experience");
            dismissListener.onDismiss(null);
            return null;
        }
        Resources resources = context.getResources();
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_link_text_view, null);
        textView.setGravity(Gravity.START);
        final String privacyPolicyName = resources.getString(R.string.uep_policy_link_name);
        String uepString = resources.getString(R.string.uep_content, resources.getString(R.string.app_name), privacyPolicyName);
        SpannableString uepSpannable = new SpannableString(uepString);
        // The last occurrence is linked, so an earlier repeat of the same words, such as inside
        // the app name, stays plain; as above, a match at index 0 gets no span.
        int secondStart = uepString.lastIndexOf(privacyPolicyName);
        if (secondStart > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the same URL resource as the privacy dialog's second link.
                    UrlOpener.open(privacyPolicyName, resources.getString(R.string.privacy_second_link_url));
                }
            };
            uepSpannable.setSpan(clickableSpan,
                    secondStart, secondStart + privacyPolicyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text view gets full width and a fixed height from the uep_content_height dimension.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.uep_content_height)));
        textView.setText(uepSpannable);

        // The caller's dismiss listener is attached to the dialog, so it runs when the dialog is
        // dismissed, after the chosen button's handler has stored the answer.
        Dialog dialog = new CustomDialog.Builder(context).setTitle(R.string.uep_title).setCustomView(textView)
                .setCancelable(false).setNegativeButton(R.string.dialog_negative, (dia, i) -> onUepDeclined(dia, i))
                .setPositiveButton(R.string.dialog_positive, (dia, i) -> onUepAccepted(dia, i))
                .setOnDismissListener(dismissListener).create();
        dialog.show();
        return dialog;
    }
}
