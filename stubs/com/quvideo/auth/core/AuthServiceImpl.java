// Stand-in for the maker's third-party sign-in component (com.quvideo.auth; Google = 25, Facebook = 28 in LoginActivity).
// No outside service: it signs in a local account at once and answers onAuthSuccess on the main thread with the
// Bundle key the app reads, "accesstoken" = "local-<loginType>-<id>", id being a random id stored once per install.
package com.quvideo.auth.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quvideo.auth.api.AuthApi;

import java.util.UUID;

public class AuthServiceImpl {
    public void auth(final int loginType, Activity activity, final AuthApi.AuthCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("zily_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("auth_local_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("auth_local_id", id).apply();
        }
        final Bundle bundle = new Bundle();
        bundle.putString("accesstoken", "local-" + loginType + "-" + id);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuthSuccess(loginType, bundle));
    }
}
