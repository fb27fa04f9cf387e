// Stand-in for Branch (deep-link attribution; no Branch servers here): a session's referring params hold the
// opening link as "$canonical_url" when the activity was opened with one; the first session's params are kept.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final Branch INSTANCE = new Branch();
    private JSONObject latest = new JSONObject();
    private JSONObject first;

    public static Branch getInstance() {
        return INSTANCE;
    }

    public static Branch getAutoInstance(Context context) {
        return INSTANCE;
    }

    public boolean initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", data != null);
            if (data != null) {
                params.put("$canonical_url", data.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        latest = params;
        if (first == null) {
            first = params;
        }
        if (listener != null) {
            listener.onInitFinished(params, null);
        }
        return true;
    }

    public JSONObject getLatestReferringParams() {
        return latest;
    }

    public JSONObject getFirstReferringParams() {
        return first == null ? new JSONObject() : first;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
