// Stand-in for XHttp2's CallBack (com.xuexiang:xhttp2): request callbacks, all delivered on the main thread.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

public abstract class CallBack<T> {

    /** Called before the request is sent. */
    public abstract void onStart();

    public abstract void onSuccess(T response) throws Throwable;

    public abstract void onError(ApiException e);

    /** Called after onSuccess or onError. */
    public abstract void onCompleted();
}
