// Stand-in for XUI's LoadingDialog (com.xuexiang:xui): a dialog with a turning icon and an optional message.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final ImageView icon;
    private final RotateAnimation rotation;

    public LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        root.addView(icon);
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(0, padding / 2, 0, 0);
            root.addView(text);
        }
        setContentView(root);
        rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(1000);
    }

    public LoadingDialog setIconScale(float scale) {
        icon.setScaleX(scale);
        icon.setScaleY(scale);
        return this;
    }

    /** One turn of the icon takes 8000 / speed milliseconds. */
    public LoadingDialog setLoadingSpeed(int speed) {
        rotation.setDuration(8000 / speed);
        return this;
    }

    public LoadingDialog setLoadingIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        return this;
    }

    @Override
    public void show() {
        super.show();
        icon.startAnimation(rotation);
    }
}
