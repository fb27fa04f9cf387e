package com.dallavan.zily.zily.network.data;

import java.util.List;

/** Daily sign-in state: days signed, whether today is signed (flag), the award of each day. */
public class QueryDailySignInBean {
    public int days;
    public boolean flag;
    public List<AwardsBean> awards;

    public static class AwardsBean {
        public String goodsValue;
    }
}
