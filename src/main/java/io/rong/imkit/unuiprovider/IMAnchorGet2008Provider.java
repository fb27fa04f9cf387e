/*
 * Records analytics when an anchor-side 2008 message arrives. The JSON extra is parsed, and an
 * anchorId, if present, is tracked with the last live peer id. The same values go to a second
 * event only when a foreground activity exists whose simple class name is not LiveActivity. A
 * JSONException is printed and skips just the block it occurred in.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;

import io.rong.imkit.custommessage.IMAnchorGet2008Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAnchorGet2008Provider extends UnUIProvider<IMAnchorGet2008Message> {
  @Override
  void getData(IMAnchorGet2008Message data) {
    Activity current = ActivityTracker.getInstance().getCurrentActivity();
    try {
      HashMap<String, String> value = new HashMap<>();
      String extra = data.getExtra();
      JSONObject jsonObject = new JSONObject(extra);
      // Without an anchorId key, nothing is tracked, and no error is raised.
      if (jsonObject.has("anchorId")) {
        String anchorId = jsonObject.getString("anchorId");
        value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
        value.put("nowUId", String.valueOf(anchorId));
        BehaviorTracker.getInstance().trackEvent("Zily_Get2008IMFromAnchorApk", value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // A null current activity skips this second event entirely, even when the JSON is valid.
    if (current != null && !TextUtils.equals(current.getClass().getSimpleName(), "LiveActivity")) {
      try {
        HashMap<String, String> value = new HashMap<>();
        String extra = data.getExtra();
        JSONObject jsonObject = new JSONObject(extra);
        if (jsonObject.has("anchorId")) {
          String anchorId = jsonObject.getString("anchorId");
          value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
          value.put("nowUId", String.valueOf(anchorId));
          BehaviorTracker.getInstance().trackEvent("Zily_Get2008IMFromAnchorApkNotLiveActivity", value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
