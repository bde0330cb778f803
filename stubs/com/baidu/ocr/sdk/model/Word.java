// Stand-in for Baidu OCR's Word (com.baidu.ocr sdk): one recognised field.
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    /** The recognised text. */
    public String getWords() {
        return words;
    }
}
