// Stand-in for XUI's TitleBar (com.xuexiang:xui): a bar with a back button, a title and text actions on the right.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView leftText;
    private final TextView titleText;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(52));
        leftText = textView("返回");
        leftText.setVisibility(GONE);
        addView(leftText);
        titleText = textView(null);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
        leftText.setVisibility(VISIBLE);
    }

    public void addAction(TextAction action) {
        TextView view = textView(action.text);
        view.setOnClickListener(action::performAction);
        addView(view);
    }

    private TextView textView(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setMinHeight(dp(52));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public abstract static class TextAction {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        public abstract void performAction(View view);
    }
}
