// Stand-in for XUpdate's DownloadEntity (com.xuexiang:xupdate): where the new version's package is.
package com.xuexiang.xupdate.entity;

public class DownloadEntity {

    private String downloadUrl;
    /**
     * md5, size and showNotification go unread here, whereas XUpdate uses them while downloading.
     */
    private String md5;
    private long size;
    private boolean showNotification;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
