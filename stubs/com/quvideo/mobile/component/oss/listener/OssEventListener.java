// Stand-in for the maker's OSS upload component: analytics event callback given to init (the stand-in sends none).
package com.quvideo.mobile.component.oss.listener;

import java.util.HashMap;

public interface OssEventListener {
    void onEvent(String accessKey, HashMap<String, String> params);
}
