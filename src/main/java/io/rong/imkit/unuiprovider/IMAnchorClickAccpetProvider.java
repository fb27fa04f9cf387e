/*
 * Records analytics when an anchor-side accept click message arrives. It parses the message extra
 * as JSON and, when an anchorId key exists, tracks an event pairing it with the last live peer id.
 * A second event with the same values is tracked only when the foreground activity exists and is
 * not named LiveActivity. Malformed JSON is printed and skips only that event.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;

import io.rong.imkit.custommessage.IMAnchorClickAcceptMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAnchorClickAccpetProvider extends UnUIProvider<IMAnchorClickAcceptMessage> {
  @Override
  void getData(IMAnchorClickAcceptMessage data) {
    // The current activity is read once, before any parsing, so the later check uses this
    // snapshot.
    Activity current = ActivityTracker.getInstance().getCurrentActivity();
    try {
      HashMap<String, String> value = new HashMap<>();
      String extra = data.getExtra();
      JSONObject jsonObject = new JSONObject(extra);
      // A missing anchorId produces no event at all rather than one with an empty id.
      if (jsonObject.has("anchorId")) {
        String anchorId = jsonObject.getString("anchorId");
        value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
        value.put("nowUId", String.valueOf(anchorId));
        BehaviorTracker.getInstance().trackEvent("Zily_GetClickAcceptIMFromAnchorApk", value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The extra is parsed a second time here, so each block succeeds or fails on its own JSON
    // parse.
    if (current != null && !TextUtils.equals(current.getClass().getSimpleName(), "LiveActivity")) {
      try {
        HashMap<String, String> value = new HashMap<>();
        String extra = data.getExtra();
        JSONObject jsonObject = new JSONObject(extra);
        if (jsonObject.has("anchorId")) {
          String anchorId = jsonObject.getString("anchorId");
          value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
          value.put("nowUId", String.valueOf(anchorId));
          BehaviorTracker.getInstance().trackEvent("Zily_GetClickAcceptIMFromAnchorApkNotLiveActivity", value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
