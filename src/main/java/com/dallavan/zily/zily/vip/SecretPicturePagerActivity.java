/*
 * Full-screen viewer that takes a list of secret items and a start index from its launching
 * Intent, shows them in a SecretPicPager and runs the unlock flow. Tapping a locked item's unlock
 * label, or a locked video, opens a confirm dialog. Confirming sends the unlock request through
 * AccountService; on success the item is marked unlocked, the whole list is posted on EventBus and
 * the pager is rebuilt at the same index. Some error codes open a purchase fragment on the
 * activity's back stack or a diamond dialog, and onBackPressed pops that stack before leaving.
 * Results arriving with request code 999 are handed to the pay service.
 */
package com.dallavan.zily.zily.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.ConfirmDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.purchase.PurchaseFragment;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.dallavan.zily.zily.purchase.data.SecretPicAO;
import com.dallavan.zily.zily.widget.banner.OnItemClickListener;
import com.dallavan.zily.zily.widget.banner.OnUnlockClickListener;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecretPicturePagerActivity extends BaseActivity {
    private SecretPicPager pager;
    /**
     * Items as read from the Intent; the click callbacks index it with the real positions the
     * pager reports.
     */
    private ArrayList<Zily_SecretPicBean> secrets;
    public String fromSource;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_secret_picture_pager;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        pager = findViewById(AppR.IdRes.secretPicPager);
        TextView tv_name = findViewById(AppR.IdRes.tv_name);
        findViewById(AppR.IdRes.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                finish();
            }
        });
        // A real item index; showAt adds one for the pager's leading copy page.
        int position = getIntent().getIntExtra("position", 0);
        String title = getIntent().getStringExtra("title");
        fromSource = getIntent().getStringExtra("from");
        // The extra is required: setSecrets reads its size.
        secrets = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("secrets");
        // showAt runs before the listeners below are set; SecretPicAdapter reads them when each
        // page is instantiated.
        pager.setSecrets(secrets).showAt(position);
        pager.setOnUnlockClickListener(new OnUnlockClickListener() {
            @Override
            public void onUnlockClick(int position) {
                // Re-checks the lock so an already unlocked item never reopens the dialog.
                if (!secrets.get(position).isUnlock()) showUnlockDialog(position);
            }
        });
        pager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Zily_SecretPicBean bean = secrets.get(position);
                // Unlocked videos play with the picture as cover and locked videos open the unlock
                // dialog; taps on pictures do nothing here.
                if (bean.isUnlock() && bean.isVideo()) {
                    ActivityLauncher.startPlayerWithCover(mActivity, bean.videoAddress, bean.url);
                } else if (bean.isVideo() && !bean.isUnlock()) {
                    showUnlockDialog(position);
                }
            }
        });
    }

    /**
     * position is a real index into the Intent's item list.
     */
    private void showUnlockDialog(final int position) {
        if (secrets == null) return;
        if (secrets.isEmpty())
            return;

        // Anchor details come from the launching Intent and feed analytics, the unlock request and
        // the purchase screens.
        final String anchorAppId = getIntent().getStringExtra("anchorAppId");
        final String anchorUserId = getIntent().getStringExtra("anchorUserId");
        final String userCategory = getIntent().getStringExtra("user_category");
        final String anchorName = getIntent().getStringExtra("anchorname");
        final String from = getIntent().getStringExtra("from");
        final String vsId = getIntent().getStringExtra("vsId");
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a missing extra into the text "null" here, while from is stored as
        // is and may be null.
        map.put("user_category", String.valueOf(userCategory));
        map.put("anchorid", String.valueOf(anchorUserId));
        map.put("anchorname", String.valueOf(anchorName));
        map.put("from", from);
        // Reads the list from the Intent again; the confirm and result callbacks work on this
        // list, not on secrets.
        final ArrayList<Zily_SecretPicBean> list = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("secrets");

        if (list.get(position).isVideo()) {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_videounlock_click", map);
        } else {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_photounlock_click", map);
        }

        // No dialog appears without a context or once the activity is finishing, though the click
        // event above is already logged.
        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        SpannableString title = new SpannableString(list.get(position).price);
        dialog.setMessage("Are you sure to spend " + list.get(position).price + " diamonds to unlock this secrect?");
        // Confirming builds the request from the item's type, id and url plus the stored user's
        // id; the dialog closes right after sending it, without waiting for the reply.
        dialog.setConfirmButton(AppR.ResString.str_unlock, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                Zily_SecretPicBean unlockSecretBean = (Zily_SecretPicBean) list.get(position);
                SecretPicAO ao = new SecretPicAO();
                ao.anchorAppId = anchorAppId;
                ao.anchorUserId = anchorUserId;
                ao.privateDataType = unlockSecretBean.getType();
                ao.secretId = unlockSecretBean.id;
                ao.secretUrl = unlockSecretBean.url;
                ao.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
                AccountService.getSecretPicData(ao, new RetrofitCallback<Map<String, Integer>>() {
                    @Override
                    public void onSuccess(Map<String, Integer> map) {
                        if (map != null) {
                            Integer userCurGold = map.get("userCurGold");
                        }
                        Zily_EventPhotoEdit eventPhotoEdit = new Zily_EventPhotoEdit();
                        ((Zily_SecretPicBean) list.get(position)).unLock();
                        eventPhotoEdit.secrets = list;
                        EventBus.getDefault().post(eventPhotoEdit);
                        // Rebuilds the pager from list at the same real index so that page now
                        // shows the unlocked item.
                        if (pager != null) pager.setSecrets(list).showAt(position);

                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("user_category", userCategory);
                        map1.put("anchorid", anchorUserId);
                        map1.put("anchorname", anchorName);
                        map1.put("from", from);
                        if (list.get(position).isVideo()) {
                            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_videounlock_success", map1);
                        } else {
                            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_photounlock_success", map1);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Base handling runs first; the rest is skipped once the activity is gone,
                        // so no fragment or dialog opens on a closed screen.
                        super.onError(code, msg);
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // Tells the purchase screen the source: 5 for a video, 4 for a picture.
                        int from;
                        if (list.get(position).isVideo()) {
                            from = 5;
                        } else {
                            from = 4;
                        }
                        // The first two handled codes also record the unlock origin, anchor name
                        // and vsId in PayConstants; 3002037 only shows the server message, and
                        // other codes get only the base handling.
                        if (code == 3002003) {
                            PurchaseFragment purchaseFragment = new PurchaseFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("from", from);
                            bundle.putString("anchorUserId", anchorUserId);
                            bundle.putString("anchorname", anchorName);
                            purchaseFragment.setArguments(bundle);
                            // Added to the back stack so back returns to the pager;
                            // commitAllowingStateLoss lets the commit proceed even after state is
                            // saved.
                            getSupportFragmentManager().beginTransaction().replace(AppR.IdRes.fl_content, purchaseFragment).addToBackStack(null).commitAllowingStateLoss();
                            PayConstants.payFrom = "From_Unlock_PrivateImageVideo";
                            PayConstants.robotNickName = anchorName;
                            PayConstants.robotUid = vsId;
                        } else if (code == 3002032) {
                            ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                            PayConstants.payFrom = "From_Unlock_PrivateImageVideo";
                            PayConstants.robotNickName = anchorName;
                            PayConstants.robotUid = vsId;
                        } else if (code == 3002037) {
                            ToastUtils.show(mContext, msg, 0);
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(AppR.ResString.str_cancel, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Pops a fragment such as the purchase screen first; only with an empty back stack does
        // back leave the activity.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 999 carry a response extra that is passed on for an
        // order-status check; results without data are ignored.
        if (requestCode == 999 && data != null) {
            String response = data.getStringExtra("response");
            ServiceLocator.getService(IPayService.class).checkThirdOrderStatus(response);
        }
    }
}
