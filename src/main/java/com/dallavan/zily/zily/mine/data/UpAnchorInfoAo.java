package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

import java.util.List;

/** Update-anchor request (v.a.updateAngleInfo): the bio and the album list. */
public class UpAnchorInfoAo extends BaseAo {
    public String description;
    public List<String> mLists;
}
