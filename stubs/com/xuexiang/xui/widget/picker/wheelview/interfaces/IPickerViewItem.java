// Stand-in for XUI's IPickerViewItem (com.xuexiang:xui): an item that gives its picker text.
package com.xuexiang.xui.widget.picker.wheelview.interfaces;

public interface IPickerViewItem {
    String getPickerViewText();
}
