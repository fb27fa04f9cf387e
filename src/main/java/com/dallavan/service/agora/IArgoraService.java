/*
 * Declares the video-live service contract, which ServiceLocator resolves at runtime from the
 * @ServiceImpl class name, so callers depend only on this interface. User lookups deliver their
 * results through ArgoraUserIdCallback and ArgoraUserInfoCallback rather than return values.
 */
package com.dallavan.service.agora;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.SurfaceView;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

/**
 * The same string appears as ServiceLocator.agoraServiceImplName, but getService reads only this
 * annotation.
 */
@ServiceImpl("io.agora.openlive.service.IArgoraServiceImp")
public interface IArgoraService extends Serializable {

    /**
     * Casing differs between values: FromMatch holds "fromMatch" while FromRobot holds
     * "FromRobot", so compare against these constants rather than retyped literals.
     */
    String FromLianMai = "FromLianMai";
    String FromPerson = "FromPerson";
    String FromMyPrevivew = "fromMyPrevivew";
    String FromClickMessageVedio = "FromClickMessageVedio";
    String FromMatch = "fromMatch";
    String FromRobot = "FromRobot";


    void init(Context context, String appId);

    SurfaceView creatSurfaceView();//创建一个SurfaceView

    void getUserId(String vsId, ArgoraUserIdCallback callback);

    void destroy();

    void startLiveFromLianMai(Context context, String otherVsId);

    void startLiveFromRobot(Context ctx, String otherVsId, String vedioUrl, String privateImageUrl, boolean rejectNotify, String msgId, String loverKey, String robotStyleAbVersion);

    void goLiveActivity(Activity mActivity, String vsId, String from);

    void CheckBeforeLianMai(Activity mActivity, String vsId, String from);

    Dialog getMatchNoBeanDialog(Activity activity);

    void refuseLink(String linkUserId, String linkAppId);
    void getUserInfo(String vsId, ArgoraUserInfoCallback callback);
}
