// Stand-in for XPage's PageInfo (com.xuexiang:xpage): one registered page (name, fragment class and icon; params and anim are not used).
package com.xuexiang.xpage.model;

import com.xuexiang.xpage.enums.CoreAnim;

public class PageInfo {
    private final String name;
    private final String classPath;
    private final int extra;

    public PageInfo(String name, String classPath, String params, CoreAnim anim, int extra) {
        this.name = name;
        this.classPath = classPath;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getClassPath() {
        return classPath;
    }

    /**
     * An icon drawable id, or -1 for none.
     */
    public int getExtra() {
        return extra;
    }
}
