/*
 * Serializable data holder describing a user and a linked party: identifiers, name, age, video and
 * portrait addresses, a link type string and a boolean matchResult flag.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class MatchAnchorBean implements Serializable {
    public String userId;
    public String userType;
    public String appId; //appid

    public String linkAppId;
    public String linkUid;
    public String linkUserId;
    public String linkName;
    public String linkAge;
    public String linkVideoAddress;
    public String linKPortraitUrl;
    public String lianmaiLinkType;
    public boolean matchResult;
}
