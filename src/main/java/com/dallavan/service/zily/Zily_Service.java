package com.dallavan.service.zily;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;
import java.util.List;

/**
 * The implementation is named by a string, so the compiler does not catch a rename or move of that
 * class; update this value with it.
 */
@ServiceImpl("com.dallavan.zily.zily.api.Zily_ServiceImp")
public interface Zily_Service extends Serializable {
    Dialog getChooseDialog(int POP_WINDOW);

    void startHomeActivity(Context activity, int EXTRA_FROM);

    void showFriendPopWindow(View view);

    void startFeedbackActivity(int usernameToInt);

    Dialog getVipDialog();

    void startVipActivity();

    Dialog getDiamondDialog();

    void startPurchaseActivity(Context mContext, String usernameToInt, int from);

    void startOfflineGuideView(List<String[]> permissions);

    void getAccountDetial(boolean blockUI);

    void anchorAppraisal(int anchorId, String message_id, String msg_id, String account, String s, int auto_pop);

    void startPersonalPage(Context personInfoActivity, String anchor_id,
                           String msg_id, boolean is_vip, String account);

    void startNormalWebview(Context context, String title, String url);

    void handlerCAMERA_AND_AUDIOTask(Activity activity);

    boolean hasCAMERA_AND_AUDIOPermission(Activity activity);

    String getAppConfigByKey(String key);

    void goPlayerActivity(Activity activity, String id);

    void startWebView(Context personInfoActivity, String anchor_id, String last_live_url);

}
