/*
 * Plain holder for one anchor entry: an id, an app id and an avatar image url, with a getter and
 * setter for each.
 */
package com.dallavan.zily.zily.home.data;

/** One anchor of the offline guide (OfflineGuideView). */
public class AnchorShowItem {
    private String vsid;
    private String appId;
    private String headImg;

    public String getVsid() { return vsid; }
    public void setVsid(String vsid) { this.vsid = vsid; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
}
