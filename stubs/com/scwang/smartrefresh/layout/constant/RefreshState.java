// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing
}
