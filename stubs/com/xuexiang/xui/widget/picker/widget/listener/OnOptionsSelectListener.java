// Stand-in for XUI's OnOptionsSelectListener (com.xuexiang:xui): called with the chosen option; false closes the picker.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View view, int options1, int options2, int options3);
}
