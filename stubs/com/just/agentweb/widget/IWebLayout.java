// Stand-in for AgentWeb's IWebLayout (com.just.agentweb): a layout that hosts the WebView.
package com.just.agentweb.widget;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
