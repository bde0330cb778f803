// Stand-in for Baidu OCR's cloud service client (com.baidu.ocr sdk): ID-card recognition reads the text fields that the given picture file carries.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class OCR {
    private static OCR instance;
    private String license;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Both keys must be given. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            listener.onError(new OCRError("empty ak or sk"));
            return;
        }
        license = ak;
        listener.onResult(new AccessToken(ak));
    }

    /**
     * recognizeIDCard: the picture file holds UTF-8 lines "key=value" with the keys 姓名, 公民身份号码,
     * 性别, 民族, 出生 (yyyyMMdd) and 住址. A file with none of them gives an OCRError.
     */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        String text;
        try {
            text = new String(Files.readAllBytes(params.getImageFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            listener.onError(new OCRError(e.toString()));
            return;
        }
        Map<String, Word> fields = new HashMap<>();
        for (String line : text.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq).trim(), new Word(line.substring(eq + 1).trim()));
            }
        }
        if (!fields.containsKey("姓名") && !fields.containsKey("公民身份号码") && !fields.containsKey("性别")
                && !fields.containsKey("民族") && !fields.containsKey("出生") && !fields.containsKey("住址")) {
            listener.onError(new OCRError("no ID card found in " + params.getImageFile()));
            return;
        }
        // 民族 counts as a found field above but is dropped here, unlike Baidu's IDCardResult, which
        // has getEthnic.
        listener.onResult(new IDCardResult(fields.get("姓名"), fields.get("公民身份号码"), fields.get("性别"),
                fields.get("出生"), fields.get("住址")));
    }

    /** The licence from the last successful init, or null. */
    public String getLicense() {
        return license;
    }

    public void release() {
        license = null;
    }
}
