package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** Album / secret / anchor-detail query and edit request; newAddress is a JSON list of EditItem. */
public class Zily_EditAo extends BaseAo {
    public String userId;
    public String token;
    public String consumerAppId;
    public String consumerUserId;
    public String device;
    public int page;
    public int pageSize;
    public int allAction;
    public String deleteId;
    public String newAddress;

    public static class EditItem {
        public String address;
        public String videoAddress;
        public int sort;
        public int type;
        public int flag;
    }
}
