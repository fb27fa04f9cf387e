package io.rong.imkit.bean;

import com.dallavan.zily.common.user.BaseAo;

/** App-event report (v.acti.appEventInform); extra is a JSON string. */
public class AppEventInformAo extends BaseAo {
    public String userId;
    public String event;
    public String extra;
}
