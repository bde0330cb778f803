/*
 * Holds the identity fields read from a personal QR code as plain strings: id, name, sex, age,
 * phone, ID number, address and hospital name. Each has a getter and a setter, with no checks,
 * trimming or conversion.
 */
package cn.jalvetix.app.ncov.data.sample.entity;

/**
 * A person's identity read from a personal QR code.
 */
public class IdentityEntity {
    private String id;
    private String name;
    private String sex;
    /**
     * Age is kept as text like every other field, so nothing here parses it or checks its range.
     */
    private String age;
    private String phone;
    private String idNumber;
    private String address;
    /**
     * Stored unchanged as whatever the QR code carried; the class does not validate it.
     */
    private String hospitalName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
