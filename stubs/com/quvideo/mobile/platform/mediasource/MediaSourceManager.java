// Stand-in for the maker's install-source attribution component: no attribution service here, so nothing is reported.
package com.quvideo.mobile.platform.mediasource;

import android.content.Context;

public class MediaSourceManager {
    public static void init(Context context, boolean debug, MediaSourceListener listener) { }

    public static void start() { }
}
