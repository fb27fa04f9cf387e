package com.dallavan.db.manager;

/**
 * Entity mapped to table "ROBOT_A_B_BEAN": robot A/B mark, one row per uid.
 */
public class RobotABBean {

    private Long id;
    private String uid;

    public RobotABBean(Long id, String uid) {
        this.id = id;
        this.uid = uid;
    }

    public RobotABBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
