package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** App-event report (v.acti.appEventInform); extra is a JSON string. */
public class Zily_AppEventInformAo extends BaseAo {
    public String userId;
    public String event;
    public String extra;
}
