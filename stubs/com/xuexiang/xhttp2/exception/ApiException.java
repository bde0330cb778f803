// Stand-in for XHttp2's ApiException (com.xuexiang:xhttp2): a failed request, with the HTTP code (or -1) and the message.
package com.xuexiang.xhttp2.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public String getDetailMessage() {
        return code == -1 ? getMessage() : code + " " + getMessage();
    }
}
