// Stand-in for XPage's PageConfig (com.xuexiang:xpage): the registry of pages, keyed by fragment class name.
package com.xuexiang.xpage;

import com.xuexiang.xpage.model.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageConfig {
    private static final Map<String, PageInfo> PAGES = new HashMap<>();

    public static void init(List<PageInfo> pages) {
        for (PageInfo page : pages) {
            PAGES.put(page.getClassPath(), page);
        }
    }

    /**
     * The registered page with this fragment class name, or null.
     */
    public static PageInfo getPage(String classPath) {
        return PAGES.get(classPath);
    }
}
