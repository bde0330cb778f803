// Stand-in for XPage's XPageActivity (com.xuexiang:xpage): hosts pages in its container; also the activity for pages opened in a new activity.
package com.xuexiang.xpage.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.model.PageInfo;

public class XPageActivity extends AppCompatActivity {
    private static final String KEY_PAGE = "xpage_page";
    private static final String KEY_ARGUMENTS = "xpage_arguments";
    private static final String KEY_REQUEST_CODE = "xpage_request_code";
    private static final String KEY_OPENER = "xpage_opener";
    private static final int CONTAINER_ID = View.generateViewId();
    /**
     * Fragments waiting for the result of a page they opened in a new activity.
     */
    private static final SparseArray<XPageFragment> OPENERS = new SparseArray<>();
    private static int lastOpener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        Intent intent = getIntent();
        String page = intent.getStringExtra(KEY_PAGE);
        if (page != null) {
            int opener = intent.getIntExtra(KEY_OPENER, 0);
            openPage(page, intent.getBundleExtra(KEY_ARGUMENTS), OPENERS.get(opener), intent.getIntExtra(KEY_REQUEST_CODE, -1), false);
            OPENERS.remove(opener);
        }
    }

    public void openPage(Class<? extends XPageFragment> page) {
        openPage(page, null);
    }

    public void openPage(Class<? extends XPageFragment> page, Bundle arguments) {
        openPage(page.getName(), arguments, null, -1, false);
    }

    /**
     * Opens a registered page: into this activity's container, or into a new XPageActivity when asked
     * or when this activity shows its own layout. The opener, if any, gets the page's result.
     */
    public void openPage(String page, Bundle arguments, XPageFragment opener, int requestCode, boolean newActivity) {
        PageInfo info = PageConfig.getPage(page);
        if (info == null) {
            throw new IllegalArgumentException("Page not registered: " + page);
        }
        if (newActivity || findViewById(CONTAINER_ID) == null) {
            Intent intent = new Intent(this, XPageActivity.class)
                    .putExtra(KEY_PAGE, info.getClassPath())
                    .putExtra(KEY_ARGUMENTS, arguments)
                    .putExtra(KEY_REQUEST_CODE, requestCode);
            if (opener != null) {
                lastOpener++;
                OPENERS.put(lastOpener, opener);
                intent.putExtra(KEY_OPENER, lastOpener);
            }
            startActivity(intent);
            return;
        }
        XPageFragment fragment = (XPageFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), info.getClassPath());
        fragment.setArguments(arguments);
        fragment.opener = opener;
        fragment.requestCode = requestCode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment);
        if (getSupportFragmentManager().findFragmentById(CONTAINER_ID) != null) {
            transaction.addToBackStack(page);
        }
        transaction.commit();
    }

    /**
     * The page on show: the last page fragment whose menu is visible (a ViewPager hides the others').
     */
    public XPageFragment getActiveFragment() {
        XPageFragment current = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof XPageFragment && fragment.isMenuVisible()) {
                current = (XPageFragment) fragment;
            }
        }
        return current;
    }

    public Context getContext() {
        return this;
    }
}
