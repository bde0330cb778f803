/*
 * One province's code, name and city list, the root of the area tree; getPickerViewText returns
 * the same value as getName.
 */
package cn.jalvetix.app.ncov.system.utils.area;

import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem;

import java.util.List;

/**
 * @title: 省份详细信息类
 */
public class ProvinceDetail implements IPickerViewItem {
    private String code;
    private String name;
    /**
     * 城市列表
     */
    private List<CityInfo> cities;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityInfo> getCities() {
        return cities;
    }
}
