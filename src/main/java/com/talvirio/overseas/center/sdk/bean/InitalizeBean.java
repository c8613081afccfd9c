/*
 * Carries the config returned by init: the floating window switch, forced update with its log and
 * download URL, the user agreement URL, and the post-login ad with its image and link. Int fields
 * missing from the response stay 0. For floatingWindowStatus, 0 is the "show" value. For
 * updateForceApp and adStatus, 0 means no forced update and no ad.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 初始化接口返回的配置（/init/sdk/init 的 data）
 */
public class InitalizeBean {

    /**
     * 悬浮窗状态：0 显示
     */
    private int floatingWindowStatus;
    /**
     * 强制更新：1 强更
     */
    private int updateForceApp;
    /**
     * Null when the response has no update data, so readers must check it before calling
     * getUpdateLog or getDownloadUrl.
     */
    private UpdateDataBean updateData;
    /**
     * 用户协议地址
     */
    private String agreementUrl;
    /**
     * 登录后广告弹框：1 显示
     */
    private int adStatus;
    /**
     * Null when the response has no ad. ADPopwindowDialog checks the bean for null before reading
     * its image or link.
     */
    private AdDataBean adData;

    public int getFloatingWindowStatus() {
        return floatingWindowStatus;
    }

    public int getUpdateForceApp() {
        return updateForceApp;
    }

    /**
     * The only setter in this class, so updateForceApp is the only value a caller can change after
     * parsing.
     */
    public void setUpdateForceApp(int updateForceApp) {
        this.updateForceApp = updateForceApp;
    }

    public UpdateDataBean getUpdateData() {
        return updateData;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public AdDataBean getAdData() {
        return adData;
    }

    /**
     * 更新信息
     */
    public static class UpdateDataBean {
        private String updateLog;
        private String downloadUrl;

        public String getUpdateLog() {
            return updateLog;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * 广告信息：图片地址和点击跳转地址
     */
    public static class AdDataBean {
        private String advImage;
        private String advUrl;

        public String getAdvImage() {
            return advImage;
        }

        public String getAdvUrl() {
            return advUrl;
        }
    }
}
