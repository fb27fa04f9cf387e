/*
 * Declares the entry points for this feature's screens and dialogs (home, VIP, purchase, feedback,
 * web views, personal page), together with a camera and audio permission check and task, an app
 * config lookup and an anchor rating call.
 */
package com.dallavan.service.zily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;
import java.util.List;

/**
 * The implementing class is named here only as a string literal, so renaming or moving that class
 * means updating this literal by hand.
 */
@ServiceImpl("com.dallavan.zily.zily.api.Zily_ServiceImp")
public interface Zily_Service extends Serializable {
    Dialog getChooseDialog(int POP_WINDOW);

    void startHomeActivity(Context activity, int EXTRA_FROM);

    void showFriendPopWindow(View view);

    void startFeedbackActivity(int from);

    Dialog getVipDialog();

    void startVipActivity();

    Dialog getDiamondDialog();

    void startPurchaseActivity(Context context, String anchorId, int from);

    void startOfflineGuideView(List<String[]> anchors);

    void getAccountDetial(boolean paySuccess);

    void anchorAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, int score);

    void startPersonalPage(Context context, String userId,
                           String appId, boolean canEdit, String targetAppId);

    void startNormalWebview(Context context, String url, String title);

    void handlerCAMERA_AND_AUDIOTask(Activity activity);

    boolean hasCAMERA_AND_AUDIOPermission(Activity activity);

    String getAppConfigByKey(String key);

    void goPlayerActivity(Activity activity, String url);

    void startWebView(Context context, String url, String title);

}
