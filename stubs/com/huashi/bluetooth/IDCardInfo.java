// Stand-in for the HuaShi reader SDK's IDCardInfo (com.huashi.bluetooth): the fields of a read ID card.
package com.huashi.bluetooth;

import java.util.Date;

public class IDCardInfo {
    String peopleName;
    String sex;
    Date birthDate;
    String addr;
    String idCard;

    /** getPeopleName */
    public String getPeopleName() {
        return peopleName;
    }

    /** getSex */
    public String getSex() {
        return sex;
    }

    /** getBirthDate */
    public Date getBirthDate() {
        return birthDate;
    }

    /** getAddr */
    public String getAddr() {
        return addr;
    }

    /** getIDCard */
    public String getIDCard() {
        return idCard;
    }
}
