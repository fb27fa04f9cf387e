// Stand-in for ByteDance AppLog's click-tracking hook (inserted by its build plugin): no-op here.
package com.bytedance.applog.tracker;

import android.view.View;

public class Tracker {
    public static void onClick(View view) {
    }
}
