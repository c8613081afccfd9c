/*
 * Holds a third-party account's uid, token, name, photo URL and server auth code. The uid, token
 * and name can be both set and read. photoUrl and serverAuthCode are only set, and toString is the
 * only method here that reads them.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 第三方（Google / Facebook）账号信息
 */
public class ExtUserBean {

    private String extUid;
    private String extToken;
    private String extName;
    private String photoUrl;
    private String serverAuthCode;

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public String getExtToken() {
        return extToken;
    }

    public void setExtToken(String extToken) {
        this.extToken = extToken;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    @Override
    public String toString() {
        return "ExtUserBean{" +
                "extUid='" + extUid + '\'' +
                ", extToken='" + extToken + '\'' +
                ", extName='" + extName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", serverAuthCode='" + serverAuthCode + '\'' +
                '}';
    }
}
