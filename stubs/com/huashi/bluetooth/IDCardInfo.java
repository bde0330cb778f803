// Stand-in for the HuaShi reader SDK's IDCardInfo (com.huashi.bluetooth): the fields of a read ID card.
package com.huashi.bluetooth;

import java.util.Date;

public class IDCardInfo {
    String peopleName;
    String sex;
    Date birthDate;
    String addr;
    String idCard;

    public String getPeopleName() {
        return peopleName;
    }

    public String getSex() {
        return sex;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getAddr() {
        return addr;
    }

    public String getIDCard() {
        return idCard;
    }
}
