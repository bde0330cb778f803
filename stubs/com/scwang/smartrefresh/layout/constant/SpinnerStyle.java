// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh 1.x).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
