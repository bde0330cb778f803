// Stand-in for Baidu OCR's CameraNativeHelper (com.baidu.ocr ui): the camera's local quality control, which needs the OCR licence.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    /** Without a licence it reports error 11 (authorisation failed). */
    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        if (license == null || license.isEmpty()) {
            callback.onError(11, new IllegalStateException("no OCR licence"));
        }
    }

    public static void release() {
    }

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }
}
