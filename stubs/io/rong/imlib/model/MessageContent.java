// Stand-in for RongCloud IMLib's MessageContent: base of every message type (sender info, mentions).
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
    private UserInfo user;
    private MentionedInfo mentionedInfo;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo info) {
        user = info;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo info) {
        mentionedInfo = info;
    }
}
