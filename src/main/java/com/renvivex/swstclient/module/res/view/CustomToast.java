/*
 * Shows a short message with an icon in a toast centred on the screen. Builder collects the
 * context, text, drawable resource and duration, and build() passes itself to the constructor. The
 * constructor inflates the layout and fills it at once, so changing the Builder afterwards does
 * not change a CustomToast that was already built. show() applies the stored duration, and
 * dismiss() cancels the toast.
 */
package com.renvivex.swstclient.module.res.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.renvivex.infocus.client.R;

public class CustomToast {

    private Toast toast;
    private Builder builder;
    private Context context;
    private int duration;

    public CustomToast(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        this.duration = this.builder.duration;
        buildView();
    }


    private void buildView() {
        if (builder == null) return;
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView icon = layout.findViewById(R.id.icon);
        // setBackground must be called before building; the id otherwise stays 0.
        icon.setBackground(context.getDrawable(builder.background));
        TextView text = layout.findViewById(R.id.text);
        text.setText(builder.text);
        // The Toast is tied to the application context, while the layout above is inflated with
        // the builder's context.
        toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (toast != null)
            toast.cancel();
    }

    public void show() {
        // The duration is applied on each call, just before the toast is displayed.
        toast.setDuration(duration);
        toast.show();
    }

    public static class Builder {
        private String text;
        private int background;
        /**
         * The default of 0 equals Toast.LENGTH_SHORT; pass Toast.LENGTH_LONG (1) for a longer
         * display.
         */
        private int duration = 0;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomToast build() {
            return new CustomToast(this);
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBackground(@DrawableRes int background) {
            this.background = background;
            return this;
        }

        public Builder setTextRes(@StringRes int stringId) {
            // The string is resolved right away with the builder's context and stored as plain
            // text.
            return setText(context.getString(stringId));
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            // Convenience that builds a new CustomToast on every call and shows it.
            build().show();
        }
    }
}
