/*
 * Supplies a web view container: the constructor inflates a pull-to-refresh layout once, getLayout
 * returns that layout as the root view, and getWebView returns the WebView found inside it.
 */
package cn.jalvetix.app.ncov.system.core.web;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jalvetix.app.ncov.R;

import com.just.agentweb.widget.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WebLayout implements IWebLayout {

    private final SmartRefreshLayout refreshLayout;
    private WebView webView;

    public WebLayout(Activity activity) {
        // The cast throws ClassCastException unless the inflated root is a SmartRefreshLayout.
        refreshLayout = (SmartRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.fragment_pulldown_web, null);
        // Null if the layout has no view with this id, which getWebView's Nullable contract
        // allows.
        webView = refreshLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return refreshLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return webView;
    }
}
