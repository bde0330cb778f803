// Stand-in for PictureSelector's LocalMedia (com.github.LuckSiege.PictureSelector 2.x): one picked picture, by path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
