// Stand-in for the maker's install-source attribution component (com.quvideo.mobile.platform.mediasource): callbacks.
package com.quvideo.mobile.platform.mediasource;

import java.util.HashMap;

public interface MediaSourceListener {
    void onSourceReport(int type, SourceItemBean itemBean);
    void onBindUuid(BindUuidBean bean);
    void onEvent(String act, HashMap<String, String> map);
}
