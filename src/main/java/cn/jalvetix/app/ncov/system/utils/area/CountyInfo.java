/*
 * A county's code and name, the leaf level of the area tree.
 */
package cn.jalvetix.app.ncov.system.utils.area;

/**
 * @title: 县信息类
 */
public class CountyInfo {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
