// Stand-in for XHttp2's IProgressResponseCallBack (com.xuexiang:xhttp2): upload progress of a multipart request.
package com.xuexiang.xhttp2.callback.impl;

public interface IProgressResponseCallBack {

    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
