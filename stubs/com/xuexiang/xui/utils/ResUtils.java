// Stand-in for XUI's ResUtils (com.xuexiang:xui): reads the app's resources through XUI's context.
package com.xuexiang.xui.utils;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.XUI;

public class ResUtils {

    public static String[] f(int arrayRes) {
        return XUI.getContext().getResources().getStringArray(arrayRes);
    }

    public static ColorStateList d(int colorRes) {
        return ContextCompat.getColorStateList(XUI.getContext(), colorRes);
    }
}
