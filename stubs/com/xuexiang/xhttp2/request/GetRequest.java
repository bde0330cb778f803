// Stand-in for XHttp2's GetRequest (com.xuexiang:xhttp2): GET with query parameters.
package com.xuexiang.xhttp2.request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
