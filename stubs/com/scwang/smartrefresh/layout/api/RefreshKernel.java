// Stand-in for SmartRefreshLayout's RefreshKernel (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
