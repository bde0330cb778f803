// Stand-in for XUI's OptionsPickerView (com.xuexiang:xui): a dialog listing options; a click chooses one.
package com.xuexiang.xui.widget.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

public class OptionsPickerView extends Dialog {
    private final OnOptionsSelectListener listener;
    private final int selected;
    private final LinearLayout list;
    private final int padding;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, boolean outSideCancelable, int selected) {
        super(context);
        this.listener = listener;
        this.selected = selected;
        padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        setCanceledOnTouchOutside(outSideCancelable);
    }

    /** Sets the options. */
    public void setPicker(Object[] items) {
        list.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            // The text is String.valueOf(item), so an IPickerViewItem shows its toString() here,
            // whereas XUI's wheel shows getPickerViewText().
            item.setText(String.valueOf(items[i]));
            item.setPadding(padding, padding, padding, padding);
            if (i == selected) {
                item.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // This fires on a tap of an item, with options2 and options3 always 0, whereas XUI
            // calls the listener from its confirm button.
            item.setOnClickListener(v -> {
                if (!listener.onOptionsSelect(v, index, 0, 0)) {
                    dismiss();
                }
            });
            list.addView(item);
        }
    }
}
