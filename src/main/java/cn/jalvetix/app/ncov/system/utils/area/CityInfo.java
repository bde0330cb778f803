/*
 * One city's code, name and county list; buildAddressData treats a null county list the same as an
 * empty one.
 */
package cn.jalvetix.app.ncov.system.utils.area;

import java.util.List;

/**
 * @title: 城市信息类
 */
public class CityInfo {
    private String code;
    private String name;
    private List<CountyInfo> counties;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<CountyInfo> getCounties() {
        return counties;
    }
}
