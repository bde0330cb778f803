/*
 * Holds one person's details as plain strings delivered through BluetoothResultCallback, with a
 * getter and setter for each field and no checks or conversion. Age and phone are text too, so
 * whatever the reader code sets, including null, is returned unchanged.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

public class PersonInfo {
    /**
     * name 姓名
     */
    private String name;
    /**
     * IDCard 证件号
     */
    private String idCard;
    /**
     * nation 民族
     */
    private String nation;
    /**
     * phone 电话
     */
    private String phone;
    /**
     * address 地址
     */
    private String address;
    /**
     * sex 性别
     */
    private String sex;
    /**
     * age 年龄
     */
    private String age;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Returns the stored text as set; nothing here derives age from another field such as the ID
     * number.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

}
