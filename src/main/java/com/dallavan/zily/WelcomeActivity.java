/*
 * Splash screen that sends users who are not logged in to LoginActivity and otherwise opens home
 * after a one-second delay, then finishes. onCreate either redirects and returns, or posts goHome
 * on the handler. onDestroy clears that handler, so a pending goHome cannot run once the activity
 * is gone. onStart separately starts a Branch session with the launching intent's data and logs
 * the referring parameters.
 */
package com.dallavan.zily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dallavan.Zily.R;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.login.LoginActivity;
import com.quvideo.mobile.platform.mediasource.f;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    Handler handler = new Handler();
    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Returning here skips the delayed goHome, because the redirect has already finished this
        // activity.
        if (redirectToLoginIfNeeded()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goHome();
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.e(TAG, "BRANCH SDK INIT  " + referringParams.toString());
                    try {
                        // JSONObject.get throws JSONException when the key is absent, so a session
                        // without "$canonical_url" lands in the catch below and is only logged.
                        Log.e(TAG, "BRANCH SDK " + referringParams.get("$canonical_url").toString());
                    } catch (JSONException e) {
                        Log.e(TAG, "Casting error " + e.toString());
                    }
                } else {
                    Log.e(TAG, "BRANCH SDK ERROR " + error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
        JSONObject latest = Branch.getInstance().getLatestReferringParams();
        Log.e(TAG, "BRANCH SDK latest " + latest.toString());
        JSONObject install = Branch.getInstance().getFirstReferringParams();
        Log.e(TAG, "BRANCH SDK install " + install.toString());
    }

    private void goHome() {
        // Home is launched before init and the header update, and finish comes last, so this
        // screen closes only after the next one has been started.
        ActivityLauncher.loginAndGoHome(this, UserStorage.getRegisterBean(this));
        init();
        BehaviorTracker.getInstance().updateHeadInfo(mContext);
        finish();
    }


    private void init() {
        if (f.aMY()) {
            f.N(this);
        }
        if (f.aMX()) {
            f.I(getIntent());
        }
    }

    @Override
    protected void onResume() {
        try {
            // If the base onResume throws, the splash is closed instead of letting the exception
            // crash the app.
            super.onResume();
        } catch (Exception e) {
            finish();
        }
    }

    private boolean redirectToLoginIfNeeded() {
        if (!UserStorage.isLoggedIn(this)) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending post, including the delayed goHome, for example when
        // the user leaves within the first second.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
