// Stand-in for XUI's MaterialDialog (com.xuexiang:xui): a dialog with icon, title, content, progress, custom view and two buttons.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class MaterialDialog extends Dialog {
    private View customView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (builder.titleRes != 0 || builder.iconRes != 0) {
            TextView title = new TextView(context);
            if (builder.titleRes != 0) {
                title.setText(builder.titleRes);
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setCompoundDrawablePadding(padding / 2);
            if (builder.iconRes != 0) {
                Drawable icon = ContextCompat.getDrawable(context, builder.iconRes);
                int size = builder.limitIconSize ? padding * 2 : -1;
                icon.setBounds(0, 0, size > 0 ? size : icon.getIntrinsicWidth(), size > 0 ? size : icon.getIntrinsicHeight());
                title.setCompoundDrawablesRelative(icon, null, null, null);
            }
            root.addView(title);
        }
        if (builder.contentRes != 0) {
            TextView content = new TextView(context);
            content.setText(builder.contentRes);
            content.setPadding(0, padding / 2, 0, 0);
            root.addView(content);
        }
        // This dialog has no setProgress or incrementProgress, so a determinate bar stays at 0,
        // whereas XUI's MaterialDialog lets the caller move it.
        if (builder.showProgress) {
            ProgressBar progress = builder.indeterminate ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(builder.progressMax);
            root.addView(progress);
        }
        // Content, progress and a custom view can all show together here, whereas XUI's
        // Builder.customView() throws IllegalStateException when content or progress is already
        // set.
        if (builder.customViewRes != 0) {
            ViewGroup parent = root;
            if (builder.wrapInScrollView) {
                parent = new ScrollView(context);
                root.addView(parent);
            }
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, parent, false);
            parent.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, builder.negativeRes, builder.onNegative, DialogAction.NEGATIVE, builder.autoDismiss);
        addButton(buttons, builder.positiveRes, builder.onPositive, DialogAction.POSITIVE, builder.autoDismiss);
        root.addView(buttons);
        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private void addButton(LinearLayout buttons, int textRes, SingleButtonCallback callback, DialogAction action, boolean autoDismiss) {
        if (textRes == 0) {
            return;
        }
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(button);
    }

    public View getCustomView() {
        return customView;
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private int iconRes;
        private boolean limitIconSize;
        private int titleRes;
        private int contentRes;
        private boolean showProgress;
        private boolean indeterminate;
        private int progressMax;
        private int customViewRes;
        private boolean wrapInScrollView;
        private boolean cancelable = true;
        private boolean autoDismiss = true;
        private int positiveRes;
        private int negativeRes;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        /** Icon beside the title. */
        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /** Draws the icon at the default size (48dp) instead of its own size. */
        public Builder limitIconToDefaultSize() {
            this.limitIconSize = true;
            return this;
        }

        /** Title text. */
        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /** Content text. */
        public Builder content(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        /** Shows a progress bar, turning without end when indeterminate. */
        public Builder progress(boolean indeterminate, int max) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /** Whether the back key closes the dialog. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a button click closes the dialog after its callback. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Positive button text. */
        public Builder positiveText(int positiveRes) {
            this.positiveRes = positiveRes;
            return this;
        }

        /** Negative button text. */
        public Builder negativeText(int negativeRes) {
            this.negativeRes = negativeRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public Builder onNegative(SingleButtonCallback onNegative) {
            this.onNegative = onNegative;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
