package io.agora.openlive.data;

/**
 * A free anchor offered instead of a busy one (CheckBeforeLianMaiResult.angleList).
 */
public class AnchorShowItem {
    private String vsid;
    private String appId;
    private String headImg;

    public String getVsid() { return vsid; }

    public String getAppId() { return appId; }

    public String getHeadImg() { return headImg; }
}
