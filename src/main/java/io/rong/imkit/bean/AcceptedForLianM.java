/*
 * The private fields have getters only, so they can be set only by reflection; otherUid is the one
 * public field. uid is an int and reads 0 when absent, while the other ids, otherUid included, are
 * Strings and read null.
 */
package io.rong.imkit.bean;

/** Payload of the 2008 command: the call was accepted; channel, token and the anchor's profile. */
public class AcceptedForLianM {
    private int uid;
    private String cname;
    private String token;
    private String appId;
    private String headImg;
    private String nickname;
    private String userId;
    private String age;
    public String otherUid;

    public int getUid() { return uid; }

    public String getCname() { return cname; }

    public String getToken() { return token; }

    public String getAppId() { return appId; }

    public String getHeadImg() { return headImg; }

    public String getNickname() { return nickname; }

    public String getUserId() { return userId; }

    public String getAge() { return age; }
}
