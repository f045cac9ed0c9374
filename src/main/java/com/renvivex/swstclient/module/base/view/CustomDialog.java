/*
 * Builds a dialog from a fixed layout with an optional title, a message or custom view, and up to
 * three text buttons. Builder setters only record texts, colors, listeners and flags. create()
 * makes the dialog, inflates the layout, lets setupViews fill, show or hide each part, and then
 * sizes the window. A button click goes to its stored listener and then, by default, dismisses the
 * dialog. The dialog keeps the positive and negative button views so their enabled state can
 * change after creation.
 */
package com.renvivex.swstclient.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.renvivex.infocus.client.R;

public class CustomDialog extends Dialog {
    /**
     * Kept for setPositiveEnabled and setNegativeEnabled after creation.
     */
    private TextView positiveButton;
    private TextView negativeButton;

    public void setNegativeEnabled(boolean enabled) {
        negativeButton.setEnabled(enabled);
    }

    public void setPositiveEnabled(boolean enabled) {
        positiveButton.setEnabled(enabled);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A value owned by the caller; the dialog itself never reads it.
     */
    private Object tag;

    /**
     * Private, so every instance comes from Builder.create().
     */
    private CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private int _pMsgTextGravity = Gravity.CENTER_HORIZONTAL;
        /**
         * Tells setupNeutralButton whether _pNeutralTextColor holds a color-state-list resource id
         * to resolve later or a color that is already resolved.
         */
        private boolean _neutralColorIsStateList = false;
        private String _pTitle;
        private String _pPositiveText;
        /**
         * ARGB value from setPositiveButtonWithColor.
         */
        private int _pPositiveTextColor;
        private String _pNegativeText;
        private String _pNeutralText;
        private int _pNeutralTextColor;
        DialogInterface.OnClickListener _pPositiveListener;
        DialogInterface.OnClickListener _pNegativeListener;
        DialogInterface.OnClickListener _pNeutralListener;
        DialogInterface.OnDismissListener _pDismissListener;
        private CharSequence _pMsg;
        private View _pCustomView;
        private boolean _pCancelable = true;
        /**
         * When false, a button click only calls the listener, and the listener must dismiss the
         * dialog itself.
         */
        private boolean _pDismissOnButtonClick = true;

        public Builder(Context pContext) {
            this.context = pContext;
        }

        /**
         * Centers the window and sets its width from the dialog_width dimension, editing the
         * window's attribute object in place before the dialog is shown.
         */
        private void applyWindowParams(Dialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowLp = window.getAttributes();
                int w = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                windowLp.width = w;
                windowLp.gravity = Gravity.CENTER;
            }
        }

        /**
         * Reached only through the click handler that setupNegativeButton installs when a listener
         * exists. The listener runs first, while the dialog is still showing, and the dialog is
         * dismissed afterwards unless _pDismissOnButtonClick is false. The positive and neutral
         * handlers below use the same order.
         */
        private void onNegativeClicked(CustomDialog dialog, View view) {
            _pNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            if (_pDismissOnButtonClick) {
                dialog.dismiss();
            }
        }

        private void onPositiveClicked(CustomDialog dialog, View view) {
            _pPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            if (_pDismissOnButtonClick) {
                dialog.dismiss();
            }
        }

        private void onNeutralClicked(Dialog dialog, View view) {
            _pNeutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            if (_pDismissOnButtonClick) {
                dialog.dismiss();
            }
        }

        /**
         * Resolves the text at once. Text and listener replace any earlier positive-button call,
         * but a color set earlier by setPositiveButtonWithColor is kept.
         */
        public Builder setPositiveButton(int pResId, DialogInterface.OnClickListener pPositiveListener) {
            this._pPositiveText = context.getResources().getString(pResId);
            this._pPositiveListener = pPositiveListener;

            return this;
        }

        /**
         * color is an ARGB value, not a resource id; 0 leaves the layout's color.
         */
        public Builder setPositiveButtonWithColor(String text, int color,
            DialogInterface.OnClickListener pPositiveListener) {
            this._pPositiveText = text;
            this._pPositiveTextColor = color;
            this._pPositiveListener = pPositiveListener;

            return this;
        }

        public Builder setPositiveButton(String pText, DialogInterface.OnClickListener pPositiveListener) {
            this._pPositiveText = pText;
            this._pPositiveListener = pPositiveListener;

            return this;
        }

        /**
         * Resolves pNeutralColorRes to a single color right away through getColor.
         */
        public Builder setNeutralButton(int pResId, int pNeutralColorRes,
            DialogInterface.OnClickListener pNeutralListener) {
            return setNeutralButtonWithColor(pResId, pNeutralColorRes, false, pNeutralListener);
        }

        /**
         * With isStateList true the id is stored as is and resolved by getColorStateList in
         * setupNeutralButton, giving per-state colors; otherwise it becomes one color now.
         */
        public Builder setNeutralButtonWithColor(int pResId, int pNeutralColorRes, boolean isStateList,
            DialogInterface.OnClickListener pNeutralListener) {
            this._neutralColorIsStateList = isStateList;
            this._pNeutralText = context.getResources().getString(pResId);
            if (isStateList) {
                this._pNeutralTextColor = pNeutralColorRes;
            } else {
                this._pNeutralTextColor = context.getResources().getColor(pNeutralColorRes);
            }
            this._pNeutralListener = pNeutralListener;
            return this;
        }

        /**
         * pNeutralTextColor is taken as a resolved color, not a resource id.
         */
        public Builder setNeutralButton(String pText, int pNeutralTextColor,
            DialogInterface.OnClickListener pNeutralListener) {
            this._neutralColorIsStateList = false;
            this._pNeutralText = pText;
            this._pNeutralTextColor = pNeutralTextColor;
            this._pNeutralListener = pNeutralListener;

            return this;
        }

        public Builder setTitle(int pResId) {
            this._pTitle = context.getResources().getString(pResId);

            return this;
        }

        public Builder setTitle(String pTitle) {
            this._pTitle = pTitle;

            return this;
        }

        /**
         * Each call makes a new dialog from the current builder state, so one builder can create
         * several dialogs, though a custom view sits in only one of them at a time.
         */
        public CustomDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.DialogTheme);
            // Request no title - we handle that ourselves
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Outside taps never cancel, whatever _pCancelable holds; that flag governs cancelling
            // such as the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(_pCancelable);
            // Inflate the layout
            final View layout = inflater.inflate(R.layout.dialog_holo_dark, null);
            // Has to follow the no-title request, because setupViews ends with setContentView and
            // window features cannot be requested after content is added.
            setupViews(layout, dialog);
            applyWindowParams(dialog);
            return dialog;
        }

        /**
         * Keeps the neutral button and neutral_space_custom mutually exclusive: the spacer fills
         * the slot only when there is no neutral text.
         */
        protected void updateButtonVisibility(View dialogView) {
            View neutralButton = dialogView.findViewById(R.id.cb_neutral_custom);
            neutralButton.setVisibility(this._pNeutralText != null ? View.VISIBLE : View.GONE);
            final View neutralSpace = dialogView.findViewById(R.id.neutral_space_custom);
            neutralSpace.setVisibility(this._pNeutralText != null ? View.GONE : View.VISIBLE);
        }

        protected void setupViews(View view, CustomDialog dialog) {
            setupTitle(view);
            setupCustomView(view);
            setupPositiveButton(dialog, view);
            setupNegativeButton(dialog, view);
            setupNeutralButton(dialog, view);
            updateButtonVisibility(view);
            applyDismissListener(dialog);
            // The layout was inflated without a parent, so its root gets explicit params here:
            // match-parent width (-1) and wrap-content height (-2).
            dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        }

        protected void setupTitle(View view) {
            TextView titleTv = view.findViewById(R.id.dialog_title);
            // A null or empty title hides the title view entirely.
            if (TextUtils.isEmpty(_pTitle)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(_pTitle);
            }
        }

        protected void applyDismissListener(Dialog dialog) {
            if (_pDismissListener != null) {
                dialog.setOnDismissListener(_pDismissListener);
            }
        }

        /**
         * A custom view takes precedence over the message; with neither, the whole holder is
         * hidden.
         */
        protected void setupCustomView(View view) {
            if (_pCustomView != null) {
                // A View can have only one parent, so it is detached from any earlier one, such as
                // a dialog from a previous create() call, before it is added.
                if (_pCustomView.getParent() != null) {
                    ((ViewGroup) _pCustomView.getParent()).removeView(_pCustomView);
                }
                FrameLayout custom = view.findViewById(R.id.custom_dialog_view_holder_custom);
                custom.removeAllViews();
                // Keeps the custom view's own width and height when it has layout params, else
                // wraps content; either way it is centered horizontally.
                ViewGroup.LayoutParams oldLP = _pCustomView.getLayoutParams();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(oldLP != null ? oldLP.width
                    : ViewGroup.LayoutParams.WRAP_CONTENT, oldLP != null ? oldLP.height
                    : ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                custom.addView(_pCustomView, lp);
            } else {
                if (TextUtils.isEmpty(_pMsg)) {
                    view.findViewById(R.id.custom_dialog_view_holder_custom).setVisibility(View.GONE);
                } else {
                    TextView messageTv = view.findViewById(R.id.custom_dialog_text_view);
                    // Lets a message taller than the text view scroll within it.
                    messageTv.setMovementMethod(new ScrollingMovementMethod());
                    messageTv.setGravity(_pMsgTextGravity);
                    messageTv.setText(_pMsg);
                }
            }
        }

        protected void setupPositiveButton(CustomDialog dialog, View view) {
            TextView positiveBt = view.findViewById(R.id.cb_yes_custom);
            // Stored before the text check, so the reference exists even when the button is
            // hidden.
            dialog.positiveButton = positiveBt;
            if (_pPositiveText != null) {
                positiveBt.setVisibility(View.VISIBLE);
                positiveBt.setText(_pPositiveText);
                // 0 means no color was given, so the layout's color stays.
                if (_pPositiveTextColor != 0) {
                    positiveBt.setTextColor(_pPositiveTextColor);
                }
                // Without a listener no click handler is set, so the button shows but neither
                // calls back nor dismisses.
                if (_pPositiveListener != null) {
                    positiveBt.setOnClickListener(tv -> Builder.this.onPositiveClicked(dialog, tv));
                }
            } else {
                positiveBt.setVisibility(View.GONE);
            }
        }

        protected void setupNegativeButton(CustomDialog dialog, View view) {
            TextView negativeBt = view.findViewById(R.id.cb_no_custom);
            dialog.negativeButton = negativeBt;
            if (_pNegativeText != null) {
                negativeBt.setVisibility(View.VISIBLE);
                negativeBt.setText(_pNegativeText);
                if (_pNegativeListener != null) {
                    negativeBt.setOnClickListener(tv -> Builder.this.onNegativeClicked(dialog, tv));
                }
            } else {
                negativeBt.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike the other two buttons, the neutral one is not stored on the dialog, so it has no
         * enable setter.
         */
        protected void setupNeutralButton(Dialog dialog, View view) {
            TextView bt = view.findViewById(R.id.cb_neutral_custom);
            if (_pNeutralText != null) {
                bt.setVisibility(View.VISIBLE);
                bt.setText(_pNeutralText);
                if (_neutralColorIsStateList) {
                    bt.setTextColor(context.getResources().getColorStateList(_pNeutralTextColor));
                } else {
                    bt.setTextColor(_pNeutralTextColor);
                }
                if (_pNeutralListener != null) {
                    bt.setOnClickListener(tv -> Builder.this.onNeutralClicked(dialog, tv));
                }
            } else {
                bt.setVisibility(View.GONE);
            }
        }

        public Builder setCancelable(boolean pCancelable) {
            this._pCancelable = pCancelable;
            return this;
        }

        public Builder setCustomView(int pViewId) {
            // Inflated at once with no parent, so the XML root's layout params are not kept and
            // setupCustomView falls back to wrap-content.
            View view = View.inflate(context, pViewId, null);
            this._pCustomView = view;
            return this;
        }

        public Builder setCustomView(View pView) {
            this._pCustomView = pView;
            return this;
        }

        public Builder setDismissOnButtonClick(boolean pDismissOnButtonClick) {
            this._pDismissOnButtonClick = pDismissOnButtonClick;
            return this;
        }

        public Builder setMessage(int pResId) {
            this._pMsg = context.getResources().getString(pResId);
            return this;
        }

        /**
         * Ignored when a custom view is also set.
         */
        public Builder setMessage(CharSequence pMsg) {
            this._pMsg = pMsg;
            return this;
        }

        /**
         * Applies only to the message text view, not to a custom view.
         */
        public Builder setMessageGravity(int gravity) {
            this._pMsgTextGravity = gravity;
            return this;
        }

        public Builder setNegativeButton(int pResId, DialogInterface.OnClickListener pNegativeListener) {
            this._pNegativeText = context.getResources().getString(pResId);
            this._pNegativeListener = pNegativeListener;

            return this;
        }

        public Builder setNegativeButton(String pText, DialogInterface.OnClickListener pNegativeListener) {
            this._pNegativeText = pText;
            this._pNegativeListener = pNegativeListener;

            return this;
        }

        /**
         * Applied to the dialog in create() only when non-null.
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener pDismissListener) {
            this._pDismissListener = pDismissListener;
            return this;
        }
    }
}
