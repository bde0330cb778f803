// Stand-in for XUpdate's UpdateEntity (com.xuexiang:xupdate): the parsed answer of an update check.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {

    private boolean hasUpdate;
    /**
     * isAutoInstall, isIgnorable and isSilent are stored but never read by this stub's XUpdate, so
     * they change nothing, whereas XUpdate acts on them.
     */
    private boolean isAutoInstall;
    private boolean force;
    private boolean isIgnorable;
    private boolean isSilent;
    private String versionName;
    private int versionCode;
    private String updateContent;
    private DownloadEntity downLoadEntity;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setIsAutoInstall(boolean isAutoInstall) {
        this.isAutoInstall = isAutoInstall;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setIsIgnorable(boolean isIgnorable) {
        this.isIgnorable = isIgnorable;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public DownloadEntity getDownLoadEntity() {
        return downLoadEntity;
    }

    public void setDownLoadEntity(DownloadEntity downLoadEntity) {
        this.downLoadEntity = downLoadEntity;
    }
}
