package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** Request body of MineApi2.getFileToken. */
public class Zily_OssTokenAo extends BaseAo {
}
