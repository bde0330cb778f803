// Stand-in for XHttp2's PutRequest (com.xuexiang:xhttp2): PUT with a JSON body.
package com.xuexiang.xhttp2.request;

public class PutRequest extends BaseRequest<PutRequest> {

    public PutRequest(String url) {
        super(url, "PUT");
    }

    /** The request body is this JSON text. */
    public PutRequest upJson(String json) {
        this.json = json;
        return this;
    }
}
