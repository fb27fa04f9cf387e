/*
 * Every field is a string, including index and hasVideo, so callers pass them as text.
 */
package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** Match-watch report (v.a.reportMatchWatch). */
public class Zily_ReportMatchAo extends BaseAo {
    public String userId;
    public String index;
    public String hasVideo;
}
