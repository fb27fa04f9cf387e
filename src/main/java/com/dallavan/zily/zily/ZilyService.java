package com.dallavan.zily.zily;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Background service HomeActivity starts for anchors. */
public class ZilyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
