// Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
