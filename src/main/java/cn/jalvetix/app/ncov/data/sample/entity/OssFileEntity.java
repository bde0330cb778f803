package cn.jalvetix.app.ncov.data.sample.entity;

/**
 * A file of a server sample: fileName holds the server file id, fileUrl its address.
 */
public class OssFileEntity {
    private String fileName;
    private String fileUrl;
    /**
     * objectKey has a setter but no getter, so nothing here reads it back.
     */
    private String objectKey;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
