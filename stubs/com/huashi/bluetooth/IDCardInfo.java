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
    public String a() {
        return peopleName;
    }

    /** getSex */
    public String b() {
        return sex;
    }

    /** getBirthDate */
    public Date c() {
        return birthDate;
    }

    /** getAddr */
    public String d() {
        return addr;
    }

    /** getIDCard */
    public String e() {
        return idCard;
    }
}
