// Stand-in for XUI's KeyboardUtils (com.xuexiang:xui): tells which keys may reach default handling.
package com.xuexiang.xui.utils;

import android.view.KeyEvent;

public class KeyboardUtils {

    public static boolean onDisableBackKeyDown(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
