// Stand-in for XUI's SuperTextView (com.xuexiang:xui): a row with a left label and a centre text or edit box.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The label comes from the app attribute sLeftTextString. A row given android:inputType has an edit box
 * of that input type in the centre; any other row has a centre text.
 */
public class SuperTextView extends LinearLayout {
    private TextView centerText;
    private EditText centerEdit;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        int labelAttr = getResources().getIdentifier("sLeftTextString", "attr", context.getPackageName());
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType, labelAttr});
        TextView left = new TextView(context);
        left.setText(array.getString(1));
        left.setPadding(0, 0, padding, 0);
        addView(left);
        int inputType = array.getInt(0, 0);
        array.recycle();
        if (inputType != 0) {
            centerEdit = new EditText(context);
            centerEdit.setInputType(inputType);
            addView(centerEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else {
            centerText = new TextView(context);
            addView(centerText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCenterString(String text) {
        centerText.setText(text);
    }

    public String getCenterString() {
        return centerText.getText().toString();
    }

    public void setCenterEditString(String text) {
        centerEdit.setText(text);
    }

    public String getCenterEditValue() {
        return centerEdit.getText().toString();
    }

    public EditText getCenterEditText() {
        return centerEdit;
    }

    public boolean hasCenterEditFocus() {
        return centerEdit.hasFocus();
    }

    public void setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(v -> listener.onClick(this));
    }

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView view);
    }
}
