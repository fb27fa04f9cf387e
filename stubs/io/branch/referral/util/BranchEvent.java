// Stand-in for Branch: an event with custom properties; logEvent writes it to logcat (no Branch servers here).
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BranchEvent {
    private final String name;
    private final Map<String, String> data = new HashMap<>();

    public BranchEvent(String name) {
        this.name = name;
    }

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        data.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        Log.i("Branch", name + " " + data);
        return true;
    }
}
