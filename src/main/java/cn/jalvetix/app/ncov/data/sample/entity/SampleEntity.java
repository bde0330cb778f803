/*
 * Maps one row of an OrmLite table built from this class: every field marked @DatabaseField
 * becomes a column, while ossFiles has no annotation and lives only in memory. The same class
 * carries a sample's person, sampling and status data, whether it sits in the local database or
 * was read from the server. databaseId is assigned by the database on insert, so a new entity
 * leaves it null, and update and delete find rows by it. Because lookups match on every set field
 * of an example, an example entity used for a query should set only the fields to filter by.
 */
package cn.jalvetix.app.ncov.data.sample.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A sample, stored locally (table of jalvetix.db) until uploaded, or read from the server.
 */
@DatabaseTable
public class SampleEntity {
    /**
     * Generated by the database when the row is inserted; updateSample and deleteById locate rows
     * by this value, so it must be filled before either is used.
     */
    @DatabaseField(generatedId = true)
    private Integer databaseId;
    /**
     * A separate value from databaseId; this class keeps no link between the two.
     */
    @DatabaseField
    private String sampleId;
    @DatabaseField
    private String sampleCode;
    @DatabaseField
    private String sampleType;
    @DatabaseField
    private String batchCode;
    @DatabaseField
    private String personIdNumber;
    @DatabaseField
    private String personName;
    @DatabaseField
    private String personSex;
    /**
     * Text rather than a number, so no range is enforced and an example query matches it as a
     * string.
     */
    @DatabaseField
    private String personAge;
    @DatabaseField
    private String personIdAddress;
    @DatabaseField
    private String contactPhone;
    @DatabaseField
    private String hospitalName;
    /**
     * Stored as text, so any date format or ordering rule is applied outside this class.
     */
    @DatabaseField
    private String samplingTime;
    @DatabaseField
    private String samplingType;
    @DatabaseField
    private String samplingSite;
    /**
     * A free-form string; this class defines no set of allowed values.
     */
    @DatabaseField
    private String status;
    @DatabaseField
    private String qcode;
    @DatabaseField
    private String medicalRecordNo;
    @DatabaseField
    private String clinicalDiagnosis;
    /**
     * A boxed Integer so it can stay null, which also keeps it out of example matches until set;
     * it is written through setMixNum only.
     */
    @DatabaseField
    private Integer mixNum;
    /** Files of a server sample; not stored locally. */
    private List<OssFileEntity> ossFiles;

    public Integer getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(Integer databaseId) {
        this.databaseId = databaseId;
    }

    public String getSampleId() {
        return sampleId;
    }

    public void setSampleId(String sampleId) {
        this.sampleId = sampleId;
    }

    public String getSampleCode() {
        return sampleCode;
    }

    public void setSampleCode(String sampleCode) {
        this.sampleCode = sampleCode;
    }

    public String getSampleType() {
        return sampleType;
    }

    public void setSampleType(String sampleType) {
        this.sampleType = sampleType;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getPersonIdNumber() {
        return personIdNumber;
    }

    public void setPersonIdNumber(String personIdNumber) {
        this.personIdNumber = personIdNumber;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonSex() {
        return personSex;
    }

    public void setPersonSex(String personSex) {
        this.personSex = personSex;
    }

    public String getPersonAge() {
        return personAge;
    }

    public void setPersonAge(String personAge) {
        this.personAge = personAge;
    }

    public String getPersonIdAddress() {
        return personIdAddress;
    }

    public void setPersonIdAddress(String personIdAddress) {
        this.personIdAddress = personIdAddress;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getSamplingTime() {
        return samplingTime;
    }

    public void setSamplingTime(String samplingTime) {
        this.samplingTime = samplingTime;
    }

    public String getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(String samplingType) {
        this.samplingType = samplingType;
    }

    public String getSamplingSite() {
        return samplingSite;
    }

    public void setSamplingSite(String samplingSite) {
        this.samplingSite = samplingSite;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQcode() {
        return qcode;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }

    public String getMedicalRecordNo() {
        return medicalRecordNo;
    }

    public void setMedicalRecordNo(String medicalRecordNo) {
        this.medicalRecordNo = medicalRecordNo;
    }

    public String getClinicalDiagnosis() {
        return clinicalDiagnosis;
    }

    public void setClinicalDiagnosis(String clinicalDiagnosis) {
        this.clinicalDiagnosis = clinicalDiagnosis;
    }

    public void setMixNum(Integer mixNum) {
        this.mixNum = mixNum;
    }

    public List<OssFileEntity> getOssFiles() {
        return ossFiles;
    }

    public void setOssFiles(List<OssFileEntity> ossFiles) {
        this.ossFiles = ossFiles;
    }
}
