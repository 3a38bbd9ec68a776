/*
 * Holds one set of advertisement data: a main image path with its jump target, a left-floating
 * image with its own jump target, one more jump address and a code. Every field is a plain String
 * that the accessors store and return unchecked, so any field never set stays null.
 */
package com.lormevik.miaocai.model;

public class BeanDateAdvertisementInfo {
    private String imgUrl;//广告图片路径
    private String bournUrl;//广告图片对应的跳转地址
    private String leftImgUrl;//左浮动广告图片路径
    private String leftBournUrl;//左浮动广告图片对应的跳转地址
    /**
     * Unlike the other addresses, this one has no matching image path in the class.
     */
    private String suibianjieUrl;//随便界广告图片对应的跳转地址
    private String code;//码

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBournUrl() {
        return bournUrl;
    }

    public void setBournUrl(String bournUrl) {
        this.bournUrl = bournUrl;
    }

    public String getLeftBournUrl() {
        return leftBournUrl;
    }

    public void setLeftBournUrl(String leftBournUrl) {
        this.leftBournUrl = leftBournUrl;
    }

    public String getSuibianjieUrl() {
        return suibianjieUrl;
    }

    public void setSuibianjieUrl(String suibianjieUrl) {
        this.suibianjieUrl = suibianjieUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLeftImgUrl() {
        return leftImgUrl;
    }

    public void setLeftImgUrl(String leftImgUrl) {
        this.leftImgUrl = leftImgUrl;
    }
}
