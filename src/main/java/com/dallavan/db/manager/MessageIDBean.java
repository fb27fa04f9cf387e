package com.dallavan.db.manager;

/**
 * Entity mapped to table "MESSAGE_IDBEAN": one row per sender, whether a message of theirs was
 * received and whether it was replied to.
 */
public class MessageIDBean {

    private Long id;
    private String sendUserRongID;
    public boolean hadReceive;
    public boolean hadReply;

    public MessageIDBean(Long id, String sendUserRongID, boolean hadReceive, boolean hadReply) {
        this.id = id;
        this.sendUserRongID = sendUserRongID;
        this.hadReceive = hadReceive;
        this.hadReply = hadReply;
    }

    public MessageIDBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSendUserRongID() {
        return sendUserRongID;
    }

    public void setSendUserRongID(String sendUserRongID) {
        this.sendUserRongID = sendUserRongID;
    }
}
