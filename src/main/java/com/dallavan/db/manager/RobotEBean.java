package com.dallavan.db.manager;

/**
 * Entity mapped to table "ROBOT_E_BEAN": handled robot message, one row per msgId.
 */
public class RobotEBean {

    private Long id;
    private String msgId;

    public RobotEBean(Long id, String msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public RobotEBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
