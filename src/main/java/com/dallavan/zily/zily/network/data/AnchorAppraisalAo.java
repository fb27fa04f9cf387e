/*
 * A rating request that names two parties, each by app id and user id, plus an int type and score;
 * all fields are public.
 */
package com.dallavan.zily.zily.network.data;

import com.dallavan.zily.common.user.BaseAo;

/** Anchor rating request (v.a.anchorAppraisal). */
public class AnchorAppraisalAo extends BaseAo {
    public int type;
    public String userAppId;
    public String userUid;
    public String anchorAppId;
    public String anchorUid;
    public int score;
}
