// Stand-in for Baidu OCR's AccessToken (com.baidu.ocr sdk).
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** The token text. */
    public String getAccessToken() {
        return token;
    }
}
