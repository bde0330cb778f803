// Stand-in for vlayout's LayoutHelper (com.alibaba.android:vlayout): the layout kind of a sub-adapter.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
