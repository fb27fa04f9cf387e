/*
 * Plain data holder for callback event fields; roomType starts as the string "0".
 */
package io.agora.openlive.data;

import com.dallavan.zily.common.user.BaseAo;

public class AppCallBackAo extends BaseAo {
    public String eventType;
    public String cname;
    public String uid;
    public String roomType = "0";
    public String userId;
}
