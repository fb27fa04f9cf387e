package com.dallavan.zily.message.pojo;

/**
 * Push 2008: the called side accepted the link; carries the channel, its token and the peer.
 */
public class AcceptedForLianM {
    private String cname;
    private String token;
    private int uid;
    private String appId;
    private String headImg;
    private String nickname;
    private String userId;
    private int age;
    public String otherUid;

    public String getCname() { return cname; }

    public String getToken() { return token; }

    public int getUid() { return uid; }

    public String getAppId() { return appId; }

    public String getHeadImg() { return headImg; }

    public String getNickname() { return nickname; }

    public String getUserId() { return userId; }

    public int getAge() { return age; }
}
