// Stand-in for XPage's PageInfo (com.xuexiang:xpage): one registered page (name, fragment class, params, anim, icon).
package com.xuexiang.xpage.model;

import com.xuexiang.xpage.enums.CoreAnim;

public class PageInfo {
    private final String name;
    private final String classPath;
    private final String params;
    private final CoreAnim anim;
    private final int extra;

    public PageInfo(String name, String classPath, String params, CoreAnim anim, int extra) {
        this.name = name;
        this.classPath = classPath;
        this.params = params;
        this.anim = anim;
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
