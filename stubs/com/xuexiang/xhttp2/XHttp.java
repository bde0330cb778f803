// Stand-in for XHttp2's XHttp (com.xuexiang:xhttp2): request factories over HttpURLConnection.
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.request.PutRequest;

public final class XHttp {

    private XHttp() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }
}
