// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    /** Ends the running refresh. */
    void finishRefresh();
}
