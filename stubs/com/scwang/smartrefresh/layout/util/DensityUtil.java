// Stand-in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
