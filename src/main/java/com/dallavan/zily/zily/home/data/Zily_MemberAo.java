/*
 * Request fields for channel list, recommendation and match calls, sent inside a BusinessAo.
 */
package com.dallavan.zily.zily.home.data;

import com.dallavan.zily.common.user.BaseAo;

public class Zily_MemberAo extends BaseAo {
    public String userId;
    public String roomId;
    public Integer pageNo;
    public Integer pageSize;

    public Integer querySign;// 0查询，1修改
}
