/*
 * Shows the signed-in user's profile header and a menu of rows that open VIP, coin purchase,
 * feedback, about, phone binding and web pages. afterInject binds the views, fills the header from
 * stored user data, then asks the server for fresh user info. It shows the anchor, agency and
 * phone-binding rows only after an account refresh succeeds. Three EventBus subscribers keep the
 * view in step with other screens. Payment results show the binding row, a phone-bind event clears
 * its red dot, and a user-update event schedules a header reload for the next onResume.
 */
package com.dallavan.zily.zily.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.zily.FromTypeNames;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.event.IndexHolder;
import com.dallavan.zily.zily.helper.AccountHelper;
import com.dallavan.zily.zily.mine.data.Zily_EditAo;
import com.dallavan.zily.zily.mine.helper.FamilyUrls;
import com.dallavan.zily.zily.mine.helper.UrlParamsHelper;
import com.dallavan.zily.zily.network.ZilyApiClient;
import com.dallavan.zily.zily.network.data.VsUserAo;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlVipCenter;
    private RelativeLayout rlAbout;
    private RelativeLayout rlAbout2;
    private RelativeLayout rlSecret;
    private RelativeLayout rl_coin;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvUserId;
    private ImageView mIvEdit;
    private RelativeLayout rlAccountBinding;
    public View mRedDot;
    /**
     * Cached by refreshUserInfoUI; getUserInfo returns early and onClick finishes the activity
     * while these are null.
     */
    private RegisterBean registerBean;
    private UserInfoBean userInfoBean;
    /**
     * Set by userUpdateEvent and cleared in onResume, so the header is reloaded only once per
     * update event, when the fragment is next resumed.
     */
    private boolean bNeedRefreshUserInfo = false;

    public View mRelativityRole;
    public View mRelativityAgency;
    public View mRelativityAnchor;


    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.fragment_mine_new;
    }

    @Override
    protected void afterInject(View view) {
        // Paired with the unregister in onDestroy; while registered, the three @Subscribe methods
        // below receive events on the main thread.
        EventBus.getDefault().register(this);
        ivAvatar = (ImageView) view.findViewById(AppR.IdRes.iv_avatar);
        tvNickname = (TextView) view.findViewById(AppR.IdRes.tv_nickname);
        tvUserId = (TextView) view.findViewById(AppR.IdRes.tv_id);
        rlVipCenter = (RelativeLayout) view.findViewById(AppR.IdRes.rl_vip_center);
        rlAbout = (RelativeLayout) view.findViewById(AppR.IdRes.rl_about);
        rlAbout2 = (RelativeLayout) view.findViewById(AppR.IdRes.rl_about2);
        rlSecret = (RelativeLayout) view.findViewById(AppR.IdRes.rl_secret);
        rl_coin = (RelativeLayout) view.findViewById(AppR.IdRes.rl_coin);
        mIvEdit = (ImageView) view.findViewById(AppR.IdRes.iv_edit);
        rlAccountBinding = (RelativeLayout) view.findViewById(AppR.IdRes.rl_account_binding);
        mRedDot = view.findViewById(AppR.IdRes.view_dot);
        mIvEdit.setOnClickListener(this);
        rlVipCenter.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlAbout2.setOnClickListener(this);
        rlSecret.setOnClickListener(this);
        rl_coin.setOnClickListener(this);
        rlAccountBinding.setOnClickListener(this);
        mRelativityRole = view.findViewById(AppR.IdRes.rl_role);
        mRelativityAgency = view.findViewById(AppR.IdRes.rl_agency);
        mRelativityAnchor = view.findViewById(AppR.IdRes.rl_anchor);
        mRelativityRole.setOnClickListener(this);
        mRelativityAnchor.setOnClickListener(this);
        mRelativityAgency.setOnClickListener(this);
        // The reset row is hidden at once, so its onClick branch only runs if the row is made
        // visible again.
        rlSecret.setVisibility(View.GONE);
        // refreshUserInfoUI has to run before getUserInfo, because getUserInfo does nothing unless
        // the cached beans have been loaded.
        refreshUserInfoUI();
        initCopyRel(view);
        getUserInfo();
    }

    /**
     * Sends the user's numeric id as vsId, stores the returned user info inside the cached
     * RegisterBean, then refreshes the account before it touches the extra rows.
     */
    private void getUserInfo() {
        if (registerBean == null || userInfoBean == null) {
            return;
        }
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = String.valueOf(userInfoBean.id);
        ZilyApiClient.requestUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                // The request is asynchronous, so the host activity may be gone by the time it
                // answers; in that case nothing is stored or shown.
                if (getActivity()==null|| getActivity().isDestroyed()||getActivity().isFinishing()){
                    return;
                }
                registerBean.userInfo = userInfo;
                // The bean is saved before refreshAccount, because the listener below reads the
                // user back from UserStorage rather than from this callback.
                UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                AccountHelper.refreshAccount(new AccountHelper.AccountRefreshListener() {
                    @Override
                    public void onSuccess() {
                        UserInfoBean userInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
                        // These rows are only made visible here and are never hidden again, so
                        // their starting visibility comes from the layout.
                        if (userInfoBean.isAnchor()) {
                            mRelativityAnchor.setVisibility(View.VISIBLE);
                        }
                        if (userInfoBean.isFamily()) {
                            mRelativityAgency.setVisibility(View.VISIBLE);
                        }
                        // The binding row appears only when the stored account detail has
                        // payStatus 1, for example after a purchase. The red dot then marks a user
                        // with no mobile number yet.
                        if (UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1) {
                            rlAccountBinding.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(userInfoBean.mobile)) {
                                mRedDot.setVisibility(View.VISIBLE);
                            } else {
                                mRedDot.setVisibility(View.GONE);
                            }
                        } else {
                            rlAccountBinding.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void initCopyRel(View view) {
        view.findViewById(AppR.IdRes.rl_copy).setVisibility(View.GONE);

    }

    /**
     * Reloads the RegisterBean from storage on every call. If it or its userInfo is null, the
     * header views keep whatever they showed before.
     */
    private void refreshUserInfoUI() {
        registerBean = UserStorage.getRegisterBean(getContext());
        if (registerBean != null) {
            userInfoBean = registerBean.userInfo;
            if (userInfoBean != null) {
                ImageLoader.loadAvatar(ivAvatar, userInfoBean.headImg, userInfoBean.sex);
                tvNickname.setText(userInfoBean.nickname);
                // An id of 123 is shown as "ID: 123".
                tvUserId.setText("ID: " + userInfoBean.id);
            }
        }
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Without a loaded user, every click closes the host activity instead of opening anything.
        if (userInfoBean == null) {
            getActivity().finish();
            return;
        }
        // A click that comes too soon after the previous one is dropped, so double taps do not
        // launch screens twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(rlAccountBinding)){
            ActivityLauncher.startPhoneBindingActivity();;
        }
        if (v.equals(rlAbout2)) {
            ActivityLauncher.startFeedbackActivity(0);
            return;
        }
        if (v.equals(rlAbout)) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
            return;
        }
        if (v.equals(rlVipCenter)) {
            // VIP status is read fresh from storage rather than from the cached bean, so a
            // purchase made since the last header refresh is taken into account.
            if (UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.isVip()) {
                ActivityLauncher.startVipClubActivity();
            } else {
                ActivityLauncher.startVipActivity();
                // The entry point is recorded in PayConstants' static fields right after the VIP
                // purchase screen is launched.
                PayConstants.payFrom = "From_Membership_Center";
                PayConstants.robotNickName = "MineFragment";
                PayConstants.robotUid = "0000";
            }
            return;
        }
        if (v.equals(mIvEdit)) {
            ActivityLauncher.startPersonalActivity(getActivity(), userInfoBean.userId, userInfoBean.nickname,
                    true, AppConfig.getAppId(), "");
            return;
        }
        if (v.equals(rlSecret)) {
            // Resets the local identity. It gives the stored device id a new time suffix, clears
            // the session, chat and preference state, logs out and closes the activity.
            Zily_EditAo zily_editAo = new Zily_EditAo();
            zily_editAo.userId = userInfoBean.userId;
            String device = String.valueOf(PrefUtils.getString(mContext,"device_id", ""));
            zily_editAo.device = device;
            String newDevice;
            // For a device id of "abc_1000", split[0] is "abc" and the new id is "abc_" plus the
            // current millis. An id without an underscore, such as "abc", simply gets "_" plus the
            // millis appended.
            if (device.contains("_")){
                String[] split = device.split("_");
                newDevice = split[0]+"_"+ System.currentTimeMillis();
                PrefUtils.putString(AppContextHolder.getContext(), "device_id", split[0]+"_"+System.currentTimeMillis());
            }else {
                newDevice = device+"_"+ System.currentTimeMillis();
                PrefUtils.putString(AppContextHolder.getContext(), "device_id", device+"_"+System.currentTimeMillis());
            }
            ToastUtils.showToast(mContext,"ok",0);
            UserStorage.clearUserInfo(mContext);
            ActivityLauncher.logout(mContext);
            ServiceLocator.getService(IRongIMService.class).clear();
            UserSessionState.reportedRobotMsgIds.clear();
            PrefUtils.putBoolean(getActivity(), "first_login_success_show_recommend", false);
            PrefUtils.putString(AppContextHolder.getContext(), "appEventInform","");
            PrefUtils.putBoolean(AppContextHolder.getContext(), "firstClickLike", false);
            // clearAll wipes every preference, device_id included, so the id built above has to be
            // written again after it.
            PrefUtils.clearAll(AppContextHolder.getContext());
            PrefUtils.putString(AppContextHolder.getContext(), "device_id", newDevice);
            // getActivity can be null once the fragment is detached, so the call is guarded.
            if (getActivity()!=null){
                getActivity().finish();
            }
            return;
        }
        if (v.equals(rl_coin)) {
            ActivityLauncher.startPurchaseActivity(getActivity(), "11", FromTypeNames.FROM_MINE);
            PayConstants.payFrom = "FromMineFragment_Buy_Coins";
            PayConstants.robotNickName = "MineFragment";
            PayConstants.robotUid = "0000";
            return;
        }
        if (v.equals(mRelativityAgency)) {
            // The family and anchor pages both open in a web view without a title, after auth
            // parameters are appended to the configured URL.
            String familyUrl = FamilyUrls.getFamilyUrl();
            familyUrl = UrlParamsHelper.appendAuthParams(familyUrl);
            ActivityLauncher.startNormalWebview(getActivity(), familyUrl, "NO_TITLE");
            return;
        }
        if (v.equals(mRelativityAnchor)) {
            String anchorUrl = FamilyUrls.getAnchorUrl();
            anchorUrl = UrlParamsHelper.appendAuthParams(anchorUrl);
            ActivityLauncher.startNormalWebview(getActivity(), anchorUrl, "NO_TITLE");
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bNeedRefreshUserInfo) {
            refreshUserInfoUI();
            bNeedRefreshUserInfo = false;
        }
    }

    /**
     * Any PayResult2 event shows the binding row, whatever its contents. The red dot then follows
     * whether the stored user already has a mobile number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 payResult) {
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        rlAccountBinding.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(userInfoBean.mobile)) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * PhoneBindingActivity posts this key after a successful bind, which hides the red dot without
     * waiting for a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBindPhone(EventBusBaseData eventBusBaseData) {
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.bindPhone)) {
            mRedDot.setVisibility(View.GONE);

        }
    }


    /**
     * Only sets the flag; the reload itself waits for onResume, so the views are not touched while
     * the fragment is in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(IndexHolder indexHolder){
        bNeedRefreshUserInfo = true;
    }
}
