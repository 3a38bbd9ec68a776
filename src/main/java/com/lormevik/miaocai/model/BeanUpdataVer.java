/*
 * Holds app version-check data: a code, separate version strings for Android and iOS, an app
 * state, a main download address and a backup address. The versions are Strings, so nothing here
 * parses or orders them, and any comparison between versions is left to the callers.
 */
package com.lormevik.miaocai.model;

public class BeanUpdataVer {
    private String code;              //码
    private String appVersionForAndroid;//Android版本号
    private String appState;            //   App状态
    private String downLoadUrl;   //下载地址
    /**
     * Kept beside downLoadUrl as a second address; the class itself never chooses between the two.
     */
    private String otherUrl;      //备用地址
    private String appVersionForIos; //ios版本号

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getAppVersionForAndroid() {
        return appVersionForAndroid;
    }

    public void setAppVersionForAndroid(String appVersionForAndroid) {
        this.appVersionForAndroid = appVersionForAndroid;
    }

    public String getAppState() {
        return appState;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    public String getAppVersionForIos() {
        return appVersionForIos;
    }

    public void setAppVersionForIos(String appVersionForIos) {
        this.appVersionForIos = appVersionForIos;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
