package com.dallavan.zily.zily.network.data;

import com.dallavan.zily.common.user.BaseAo;

/** Daily sign-in query / join request (v.acti.queryDailySignIn, v.acti.joinActivity). */
public class QueryDailySignInAo extends BaseAo {
    public String activityType;
    public String userId;
}
