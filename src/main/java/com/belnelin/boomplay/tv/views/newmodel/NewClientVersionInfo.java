/*
 * Plain holder for client version data: a version code and name, a download URL, a force-update
 * flag kept as a string, and a list of item strings. The items field has a getter but no setter in
 * this class.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.util.List;

public class NewClientVersionInfo {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String isForceUpdate;
    private List<String> items;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public List<String> getItems() {
        return items;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
