// Stand-in for Tencent MMKV: initialize creates and returns the root directory (files/mmkv); the app stores nothing in it.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
