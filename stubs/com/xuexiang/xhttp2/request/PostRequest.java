// Stand-in for XHttp2's PostRequest (com.xuexiang:xhttp2): POST with a JSON body or multipart form fields and files.
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;

import java.io.File;
import java.util.List;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url, "POST");
    }

    /** The request body is this JSON text. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** Sends the params as form fields and the files as parts named key (multipart/form-data). */
    public PostRequest uploadFiles(String key, List<File> files, IProgressResponseCallBack callBack) {
        this.fileKey = key;
        this.files = files;
        this.progress = callBack;
        return this;
    }
}
