// Stand-in for RongCloud IMLib's MessageContent: base of every message type (sender info; mentions are taken, not kept).
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
    private UserInfo user;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo info) {
        user = info;
    }

    public void setMentionedInfo(MentionedInfo info) {
    }
}
