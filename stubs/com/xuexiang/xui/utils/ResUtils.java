// Stand-in for XUI's ResUtils (com.xuexiang:xui): reads the app's resources through XUI's context.
package com.xuexiang.xui.utils;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.XUI;

public class ResUtils {

    public static String[] getStringArray(int arrayRes) {
        return XUI.getContext().getResources().getStringArray(arrayRes);
    }

    public static ColorStateList getColors(int colorRes) {
        return ContextCompat.getColorStateList(XUI.getContext(), colorRes);
    }
}
