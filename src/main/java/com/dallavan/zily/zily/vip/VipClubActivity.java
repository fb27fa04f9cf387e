/*
 * Shows the membership center for the stored user: name and avatar from local storage, plus an
 * expiry date fetched asynchronously from AccountService. The renew and match buttons each set the
 * same three PayConstants values (payFrom, robotUid, robotNickName). Renew then opens VipActivity
 * and match opens the purchase screen. Renew launches its screen before writing the values, while
 * match writes them first.
 */
package com.dallavan.zily.zily.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.service.pay.PayConstants;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.LayoutDirectionUtils;
import com.dallavan.zily.common.widget.RadiusImageView;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class VipClubActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSave;
    private TextView tvName;
    private ImageView backButton;
    private RadiusImageView iv_avatar;
    private TextView tvDueDate;
    private ImageView renewButton;
    private TextView tvMatchInstantly;
    private UserInfoBean userInfo;
    private RegisterBean registerBean;
    private String vipExpire;
    private String nickname;
    private String avatarUrl;

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(renewButton)) {
            ActivityLauncher.startVipActivity();
            PayConstants.payFrom = "FromVipClubActivity";
            PayConstants.robotUid = "8888";
            PayConstants.robotNickName = "FromVipClubActivity";
        } else if (v.equals(tvMatchInstantly)) {
            PayConstants.payFrom = "FromVipClubActivity";
            PayConstants.robotUid = "8888";
            PayConstants.robotNickName = "FromVipClubActivity";
            ActivityLauncher.startPurchaseActivity(this, "", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vipclub;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        TextView textView=(TextView)findViewById(R.id.tv_center);
        // The shared header's center title is set to the membership center string and its save
        // view is hidden.
        textView.setText(getString(R.string.str_membership_center));
        tvSave = findViewById(R.id.tv_save);
        tvSave.setVisibility(View.GONE);
        tvName = findViewById(R.id.tv_name_vipclub);
        tvDueDate = findViewById(R.id.tv_due_date_vipclub);
        tvMatchInstantly = findViewById(R.id.tv_match_instantly_vipclub);
        backButton = findViewById(R.id.iv_back);
        renewButton = findViewById(R.id.iv_renew_vipclub);
        iv_avatar = findViewById(R.id.iv_avatar_vipclub);
        // In right-to-left layouts the back arrow is rotated 180 degrees so that it points the
        // other way.
        if(LayoutDirectionUtils.isRtl(mContext)) {
            backButton.setRotation(180);
        }
        tvMatchInstantly.setOnClickListener(this);
        backButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);

        loadUserInfo();
    }

    /**
     * Returns without showing anything when no RegisterBean or no userInfo is stored. Otherwise it
     * starts the account detail request and, without waiting for it, shows the name and avatar.
     */
    private void loadUserInfo() {
        registerBean = UserStorage.getRegisterBean(this);

        if (registerBean == null) {
            return;
        }

        userInfo = registerBean.userInfo;

        if (userInfo == null) {
            return;
        }

        AccountAo ao = new AccountAo();
        ao.userId = userInfo.userId;
        AccountService.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail data) {

                // A null response or a null vipExpire leaves the due date text as the layout set
                // it.
                if (data == null) {
                    return;
                }
                vipExpire = data.vipExpire;

                if (vipExpire == null) {
                    return;
                }
                // Requires vipExpire to have at least 11 characters; only the first 11 are shown,
                // after the due date label and a space.
                tvDueDate.setText(getText(R.string.str_due_date) +" " + vipExpire.substring(0, 11));
            }


        });
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;

        // This check on tvName also gates the avatar load, so the name and the avatar are skipped
        // together.
        if (tvName != null) {
            ImageLoader.load(iv_avatar, userInfo.headImg);
            tvName.setText(userInfo.nickname);
        }
    }
}
