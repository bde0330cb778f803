// Stand-in for Baidu OCR's IDCardResult (com.baidu.ocr sdk): the fields read off an ID card; a field not found is null.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final Word name;
    private final Word idNumber;
    private final Word gender;
    private final Word birthday;
    private final Word address;

    public IDCardResult(Word name, Word idNumber, Word gender, Word birthday, Word address) {
        this.name = name;
        this.idNumber = idNumber;
        this.gender = gender;
        this.birthday = birthday;
        this.address = address;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    /** yyyyMMdd */
    public Word getBirthday() {
        return birthday;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }
}
