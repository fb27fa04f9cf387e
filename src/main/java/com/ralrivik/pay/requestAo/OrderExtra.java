package com.ralrivik.pay.requestAo;

/**
 * The order's extra JSON: attribution, the product query it came from and the robot that led to it.
 */
public class OrderExtra {
    public String anchorNickName;
    public BranchBean branch;
    public MsQueryBean msQuery;
    public RobotBean robot;

    public static class BranchBean {
        public String aaid;
        public String ip;
        public String os;
    }

    public static class MsQueryBean {
        public String channel;
        public int itemType;
        public int type;
    }

    public static class RobotBean {
        public String robotUid;
        public String robotNickName;
        public String payFrom;
    }
}
