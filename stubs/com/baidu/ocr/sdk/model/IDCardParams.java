// Stand-in for Baidu OCR's IDCardParams (com.baidu.ocr sdk): what to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public File getImageFile() {
        return imageFile;
    }

    /** setImageFile */
    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /** setIdCardSide: "front" or "back". */
    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    /** setDetectDirection */
    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    /** setImageQuality */
    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}
