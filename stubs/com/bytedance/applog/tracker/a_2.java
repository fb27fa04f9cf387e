// Stand-in for ByteDance AppLog's click-tracking hook under its obfuscated name: no-op here.
package com.bytedance.applog.tracker;

import android.view.View;

public class a_2 {
    public static void onClick(View view) {
    }
}
