// Stand-in for the maker's third-party sign-in component (com.quvideo.auth, Google/Facebook SDKs behind it): callbacks.
package com.quvideo.auth.api;

import android.os.Bundle;

public interface AuthApi {
    interface AuthCallback {
        void onAuthSuccess(int platform, Bundle bundle);
        void onAuthCancel(int platform);
        void onAuthFailed(int platform, int code, String msg);
    }
}
