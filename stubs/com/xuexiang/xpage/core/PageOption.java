// Stand-in for XPage's PageOption (com.xuexiang:xpage): opens a page with arguments and returns its result to the opener.
package com.xuexiang.xpage.core;

import android.os.Bundle;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;

public class PageOption {
    private final Class<? extends XPageFragment> page;
    private final Bundle arguments = new Bundle();
    private int requestCode = -1;
    private boolean newActivity;

    private PageOption(Class<? extends XPageFragment> page) {
        this.page = page;
    }

    public static PageOption to(Class<? extends XPageFragment> page) {
        return new PageOption(page);
    }

    /**
     * The request code handed back with the page's result.
     */
    public PageOption setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PageOption putString(String key, String value) {
        arguments.putString(key, value);
        return this;
    }

    public PageOption putInt(String key, int value) {
        arguments.putInt(key, value);
        return this;
    }

    public PageOption putBoolean(String key, boolean value) {
        arguments.putBoolean(key, value);
        return this;
    }

    /**
     * true opens the page in a new XPageActivity.
     */
    public PageOption setNewActivity(boolean newActivity) {
        this.newActivity = newActivity;
        return this;
    }

    /**
     * Opens the page from this fragment; the page's result comes back to its onFragmentResult.
     */
    public void open(XPageFragment fragment) {
        ((XPageActivity) fragment.getActivity()).openPage(page.getName(), arguments, fragment, requestCode, newActivity);
    }
}
