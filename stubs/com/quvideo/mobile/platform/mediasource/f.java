// Stand-in for the maker's install-source attribution component, its obfuscated static facade `f`: both gates
// (aMY: report the source for this Activity, aMX: read it from the launch Intent) answer false; N/I do nothing.
package com.quvideo.mobile.platform.mediasource;

import android.app.Activity;
import android.content.Intent;

public class f {
    public static boolean aMY() { return false; }

    public static void N(Activity activity) { }

    public static boolean aMX() { return false; }

    public static void I(Intent intent) { }
}
