/*
 * Bridges an Agora RTC engine and the app's live-call screens behind one service interface. init
 * creates the engine with a shared event dispatcher and loads video and stats preferences. Later
 * callers reach the engine through rtcEngine(), and creatSurfaceView needs init to have succeeded
 * first. User lookups answer from an in-memory cache or fall back to a remote query that fills the
 * cache. The launch methods build LiveActivity intents, and the pre-check variant chooses between
 * launching, an offline guide, a busy toast or a diamond dialog.
 */
package io.agora.openlive.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.SurfaceView;

import com.dallavan.service.agora.ArgoraUserIdCallback;
import com.dallavan.service.agora.ArgoraUserInfoCallback;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.live.LiveStartPreparer;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserInfoCache;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.app.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.api.ApiClient;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.data.AnchorShowItem;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.ProductDialog;
import io.agora.openlive.engine.AgoraEventDispatcher;
import io.agora.openlive.engine.AgoraSettings;
import io.agora.openlive.engine.EngineEventListener;
import io.agora.openlive.helper.LinkHelper;
import io.agora.openlive.stats.StatsManager;
import io.agora.openlive.util.AppPrefs;
import io.agora.openlive.util.LogFileUtils;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IArgoraServiceImp implements IArgoraService, Serializable {
  /**
   * Holds the video profile index and stats flag read in initConfig, and is handed out through
   * engineConfig().
   */
  private AgoraSettings mGlobalConfig = new AgoraSettings();
  /**
   * Passed to RtcEngine.create as the event handler, so listeners added through
   * registerEventHandler receive the engine's callbacks.
   */
  private AgoraEventDispatcher mHandler =  new AgoraEventDispatcher();
  /**
   * Null until init creates the engine, and it stays null if creation throws.
   */
  private RtcEngine mRtcEngine;
  private  StatsManager  mStatsManager = new StatsManager();

  @Override
  public  synchronized void init(Context mContext,String AppId) {
      try {
      Log.e("IArgoraServiceImp","iargora  "+AppId);
      // The application context is used so that the engine does not hold on to the caller's
      // Activity.
      mRtcEngine = RtcEngine.create(mContext.getApplicationContext(), AppId,mHandler);
      mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
      mRtcEngine.enableVideo();
        mRtcEngine.setLogFile(LogFileUtils.getLogFilePath(mContext));
    } catch (Exception e) {
      e.printStackTrace();
    }
    initConfig(mContext);
  }
  private void initConfig(Context mContext) {
    SharedPreferences pref = AppPrefs.getPreferences(mContext.getApplicationContext());
    // Falls back to profile index 2 when the preference has never been saved.
    mGlobalConfig.setVideoProfile(pref.getInt(
            "pref_profile_index", 2));

    // One preference drives both the settings flag and the stats manager, which keeps the two in
    // step.
    boolean showStats = pref.getBoolean("pref_enable_stats", false);

    mGlobalConfig.setEnabled(showStats);
    mStatsManager.setEnabled(showStats);
  }
  public  AgoraSettings engineConfig() {
    return mGlobalConfig;
  }
  public RtcEngine rtcEngine() {
    return mRtcEngine;
  }
  public StatsManager statsManager() {
    return mStatsManager;
  }
  public void registerEventHandler(EngineEventListener handler) {
    mHandler.addListener(handler);
  }

  public void removeEventHandler(EngineEventListener handler) {
    mHandler.removeListener(handler);
  }

  @Override
  public void destroy() {
    // Destroys the engine instance, so init has to run again before the engine is used.
    RtcEngine.destroy();
  }

  @Override
  public void getUserId(String vsId, ArgoraUserIdCallback iUserListener) {
    final VsUserAo ao = new VsUserAo();
    ao.vsId = vsId;
    if (UserInfoCache.containsUserInfo(vsId)) {
      UserInfoBean userInfoBean = UserInfoCache.getUserInfo(vsId);
      iUserListener.getUserId(userInfoBean.userId, userInfoBean.appId);
      return;
    }
    ApiClient.queryUserInfo(ao, new RetrofitCallback<UserInfoBean>() {
      @Override
      public void onSuccess(final UserInfoBean t) {
        // Caching before the callback runs lets a repeated lookup with the same key skip the
        // network.
        UserInfoCache.putUserInfo(String.valueOf(t.id), t);
        iUserListener.getUserId(t.userId, t.appId);
      }
    });
  }
  @Override
  public SurfaceView creatSurfaceView(){
    rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
    rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_AUTO);
    SurfaceView surface =RtcEngine.CreateRendererView(AppContextHolder.getContext());
    // Uid 0 binds the canvas to the local user, and hidden render mode fills the view by cropping
    // any overflow.
    rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    // Marking the surface as on top and as a media overlay keeps the preview visible above other
    // video surfaces in the same window.
    surface.setZOrderOnTop(true);
    surface.setZOrderMediaOverlay(true);
    rtcEngine().enableVideo();
    rtcEngine().startPreview();
    return surface;
  }

  @Override
  public void CheckBeforeLianMai(final Activity activity,final String vsId,final String from) {
    ApiClient.checkBeforeLianMai(vsId, new RetrofitCallback<CheckBeforeLianMaiResult>() {
      @Override
      public void onSuccess(CheckBeforeLianMaiResult checkBeforeLianMaiResult) {
        if (checkBeforeLianMaiResult.checkResult){
          goLiveActivity(activity,vsId,from);
        }else {
          // Paying users (payStatus 1) with more than 200 gold are offered other anchors, and
          // everyone else gets the diamond dialog. For example, gold 201 with payStatus 1 takes
          // the first branch, while gold 200 does not.
          if (UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1 &&
                  UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold > 200) {
            if (checkBeforeLianMaiResult.angleList != null && checkBeforeLianMaiResult.angleList.size() > 0) {
              List<String[]> listForAngle = new ArrayList<>();
              for (AnchorShowItem bean : checkBeforeLianMaiResult.angleList) {
                // Each row is packed as vsid, appId and head image, in that order, for the offline
                // guide view.
                listForAngle.add(new String[]{bean.getVsid(), bean.getAppId(), bean.getHeadImg()});
              }
              ServiceLocator.getService(Zily_Service.class).startOfflineGuideView(listForAngle);
            } else {
              ToastUtils.show("Anchors are busy now, please wait.");
            }
          } else {
            ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
          }
        }
      }
      @Override
      public void onNoNetWork() {
        super.onNoNetWork();
        ToastUtils.show("Please check your network status!");
      }

      @Override
      public void onError(int code, String msg) {
        super.onError(code, msg);
        // A server error does not block the call: the activity is launched as if the check had
        // passed.
        goLiveActivity(activity,vsId,from);
      }
    });
  }

  @Override
  public void goLiveActivity(Activity activity,String vsId,String from) {
    // Request code 100 lets the caller's onActivityResult tell this launch apart from others. The
    // "from" and "ohterVsId" extra keys match the ones the other launch methods put.
    Intent intent = new Intent(activity, LiveActivity.class);
    intent.putExtra("from", from);
    intent.putExtra("ohterVsId", vsId);
    activity.startActivityForResult(intent,100);
  }

  @Override
  public void startLiveFromLianMai(Context mContext,String otherVsId) {
    LiveStartPreparer.prepareForLive(AppContextHolder.getContext());
    LiveStartPreparer.resetBeforeLive(AppContextHolder.getContext());
    Intent intent = new Intent(mContext, LiveActivity.class);
    intent.putExtra("from", "FromLianMai");
    intent.putExtra("ohterVsId", otherVsId);
    // NEW_TASK lets the launch work when mContext is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
    HashMap<String, String> tMap = new HashMap<>();
    tMap.put("from", "startLiveFromLianMai");
    tMap.put("ohterVsId", otherVsId);
    // lastCallSource is a shared static field, so each launch overwrites whatever value the
    // previous launch stored.
    UserSessionState.lastCallSource = "startLiveFromLianMai";
    BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", tMap);
  }

  @Override
  public void startLiveFromRobot(Context mContext, String otherVsId, String vedioUrl, String privateImageUrl, boolean rejectNotify, String msgId, String mLoverKey, String robotStyleAbVersion) {
    Intent intent = new Intent(mContext, LiveActivity.class);
    intent.putExtra("from", "FromRobot");
    intent.putExtra("ohterVsId", otherVsId);
    intent.putExtra("vedioUrl", vedioUrl);
    intent.putExtra("rejectNotify", rejectNotify);
    intent.putExtra("privateImageUrl", privateImageUrl);
    intent.putExtra("msgId", msgId);
    intent.putExtra("robotStyleAbVersion", robotStyleAbVersion);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
    HashMap<String, String> tMap = new HashMap<>();
    tMap.put("from", "startLiveFromRobot");
    tMap.put("ohterVsId", otherVsId);
    UserSessionState.lastCallSource = "startLiveFromRobot";
    BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", tMap);
  }

  @Override
  public void getUserInfo(String vsId, ArgoraUserInfoCallback iUserListener) {
    final VsUserAo ao = new VsUserAo();
    ao.vsId = vsId;
    if (UserInfoCache.containsUserInfo(vsId)) {
      UserInfoBean userInfoBean = UserInfoCache.getUserInfo(vsId);
      iUserListener.getUserInfo(userInfoBean.nickname, userInfoBean.userId, userInfoBean.appId,String.valueOf(userInfoBean.id));
      return;
    }
    ApiClient.queryUserInfo(ao, new RetrofitCallback<UserInfoBean>() {
      @Override
      public void onSuccess(final UserInfoBean t) {
        UserInfoCache.putUserInfo(String.valueOf(t.id), t);
        iUserListener.getUserInfo(t.nickname, t.userId, t.appId,String.valueOf(t.id));
      }
    });
  }

  @Override
  public Dialog getMatchNoBeanDialog(Activity activity) {
    return new ProductDialog(activity);
  }

  @Override
  public void refuseLink(String linkUserId,String linkAppId) {
    LinkHelper.refuseLink(linkUserId,linkAppId);
  }
}
