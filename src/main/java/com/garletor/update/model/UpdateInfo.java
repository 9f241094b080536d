/*
 * The newest version of the game as the server (or CheckVesion) names it: its name, its version
 * code and where to download it.
 */
package com.garletor.update.model;

public class UpdateInfo {
    private String versionName;
    private int versionCode;
    private String downloadUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
