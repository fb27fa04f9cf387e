/*
 * Builds and runs a seven-day sign-in reward dialog. On construction it asks the server for the
 * user's sign-in progress, turns the seven awards into SignBean items with a state of claimed,
 * today or upcoming, and shows days one to six in a three-column grid while day seven gets its own
 * view. Tapping claim sends a join request; on success it opens TomorrowSignInDialog with the next
 * reward, dismisses itself and posts a sign-success EventBus event. Showing and dismissing both
 * run a 200 ms scale-and-fade animation.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.common.util.ScreenUtils;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.BaseListAdapter;
import com.dallavan.zily.common.widget.ViewHolder;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.home.data.SignBean;
import com.dallavan.zily.zily.network.ZilyApiClient;
import com.dallavan.zily.zily.network.data.QueryDailySignInAo;
import com.dallavan.zily.zily.network.data.QueryDailySignInBean;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private View mContentView;
    private View dialogLayout;

    /**
     * One SignBean per award, in day order, filled only by a valid sign-in response; the claim
     * handler indexes it from 0 to 6, so it must hold exactly seven entries before a claim can
     * succeed.
     */
    final List<SignBean> signList = new ArrayList<>();

    /**
     * Stays null until a response with seven awards arrives; its flag decides whether claiming is
     * still possible.
     */
    QueryDailySignInBean signInData;
    /**
     * Count of days already signed, copied from the response and used to pick the next day's
     * reward after a claim.
     */
    private int days;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Exceptions thrown by init are caught and ignored in this constructor only; the other two
     * constructors let them propagate.
     */
    public SignInDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        } catch (Exception e) {
        }

    }

    public SignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SignInDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Must run after the super constructor so getContext and getWindow are ready; the data request
     * starts here, so the content fills in asynchronously after construction.
     */
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppR.LayoutIds.signin_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps cannot close it; only the close icon or a successful claim
        // dismisses it.
        setCancelable(false);

        dialogLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);

        mContentView.findViewById(AppR.IdRes.iv_close).setOnClickListener(this);
        mContentView.findViewById(AppR.IdRes.tv_claim).setOnClickListener(this);

        final QueryDailySignInAo req = new QueryDailySignInAo();
        req.activityType = "19";
        req.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        ZilyApiClient.requestDailySignIn(req, new RetrofitCallback<QueryDailySignInBean>() {
            @Override
            public void onSuccess(QueryDailySignInBean queryDailySignInBean) {
                // Anything but exactly seven awards leaves the list empty and signInData null, so
                // the grid stays unfilled and claim taps fail inside the try in onClick.
                if (queryDailySignInBean == null || queryDailySignInBean.awards == null ||
                        queryDailySignInBean.awards.size() != 7) {
                    return;
                } else {
                    signInData = queryDailySignInBean;
                    for (int i = 0; i < queryDailySignInBean.awards.size(); i++) {
                        QueryDailySignInBean.AwardsBean awardBean = queryDailySignInBean.awards.get(i);
                        SignBean signBean = new SignBean();
                        // Awards are numbered from one in the label, so index 0 becomes "DAY 1".
                        signBean.num = "" + awardBean.goodsValue;
                        signBean.dayName = "DAY " + (i + 1);
                        signList.add(signBean);
                    }
                    days = queryDailySignInBean.days;
                    for (int i = 0; i < signList.size(); i++) {
                        // flag false means today is not yet claimed. Example with days = 3:
                        // indexes 0 to 2 become "0" (claimed), index 3 becomes "1" (today) and 4
                        // to 6 become "2". With flag true and days = 3, indexes 3 to 6 all become
                        // "2".
                        if (!queryDailySignInBean.flag) {
                            if (i < queryDailySignInBean.days) {
                                signList.get(i).state = "0";
                            } else {
                                if (i == queryDailySignInBean.days) {
                                    signList.get(i).state = "1";   // 今天
                                } else {
                                    signList.get(i).state = "2";  // 明天开始
                                }
                            }
                        } else {
                            if (i < queryDailySignInBean.days) {
                                signList.get(i).state = "0";
                            } else {
                                signList.get(i).state = "2";
                            }
                        }
                    }
                    ((TextView) (mContentView.findViewById(AppR.IdRes.tv_signdays))).setText(AppContextHolder.getContext().getString(AppR.ResString.str_signed_days,
                            String.valueOf(queryDailySignInBean.days)));

                    ((TextView) (mContentView.findViewById(AppR.IdRes.tv_day7_num))).setText(signList.get(6).num);
                    RecyclerView recyclerView = (RecyclerView) (mContentView
                            .findViewById(AppR.IdRes.recyclerView));
                    // Three columns lay the six grid items out as two rows of three.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    // the last day is shown in its own view, not in the grid
                    List<SignBean> dataList = new ArrayList<>();
                    for (int i = 0; i < signList.size(); i++) {
                        if (i != signList.size() - 1) {
                            dataList.add(signList.get(i));
                        }
                    }
                    SignItemAdapter taskAdapter = new SignItemAdapter(getContext(), dataList);
                    recyclerView.setAdapter(taskAdapter);

                    ImageView bg = (ImageView) (mContentView.findViewById(AppR.IdRes.iv_day7_bg));
                    // days = 6 with flag false means day seven is today, so its background is
                    // highlighted; days = 7 means the whole week is claimed, so it shows the done
                    // image and hides the amount.
                    if (queryDailySignInBean.days == 6 && !queryDailySignInBean.flag) {
                        bg.setImageResource(AppR.DrawableIds.iv_sign_day7_select);
                    }
                    if (queryDailySignInBean.days == 7) {
                        bg.setImageResource(AppR.DrawableIds.iv_sign_day7_done);
                        ((TextView) (mContentView.findViewById(AppR.IdRes.tv_day7_num))).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Rapid repeat taps are dropped so one claim tap sends only one join request.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == AppR.IdRes.iv_close) {
            dismiss();
        } else if (v.getId() == AppR.IdRes.tv_claim) {
            try {
                // Already signed today, so there is nothing to claim; if signInData is still null
                // this throws and the catch below turns the tap into a no-op.
                if (signInData.flag) {
                    return;
                }
                final QueryDailySignInAo req = new QueryDailySignInAo();
                req.activityType = "19";
                req.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
                ZilyApiClient.requestJoinActivity(req, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // reward of the next day; the cycle restarts after day 7
                        String num;
                        // The next reward is the day after today. Today is index days, so tomorrow
                        // is days + 1: with days = 2 it reads index 3, "DAY 4". With days = 6
                        // today is day seven and the cycle wraps to index 0; with days = 7 no
                        // follow-up dialog is shown and this dialog stays open.
                        if (days == 6) {
                            num = signList.get(0).num;
                        } else if (days == 7) {
                            return;
                        } else {
                            num = signList.get(days + 1).num;
                        }
                        // The follow-up dialog is shown before this one starts its dismiss
                        // animation.
                        new TomorrowSignInDialog(getContext(), num).show();
                        dismiss();
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.signSuccess;
                        // Lets other screens subscribed on the default EventBus react to the
                        // completed sign-in.
                        EventBus.getDefault().post(eventBusBaseData);
                    }
                });
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void show() {
        // A second show call while visible is ignored, and a finishing or destroyed host Activity
        // is skipped, since attaching a window to it would fail.
        if (!isShowing()) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            // Activity.isDestroyed only exists from API 17, so older devices check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            // Grows from 80% to full size around its own center while the whole content fades in,
            // both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(200);
            mContentView.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Set while the exit animation runs, so repeated dismiss calls during those 200 ms do nothing
     * and the runnable runs only once.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        // If the dialog is not visible there is nothing to animate, so it is dismissed at once and
        // the runnable runs straight away.
        if (!isShowing()) {
            SignInDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;
        // Mirrors the show animation, shrinking to 80% while fading out.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);

        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        mContentView.startAnimation(animation);
        // The real window dismissal waits for the fade to end so the animation stays visible; the
        // runnable runs after the dialog is gone.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                SignInDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Binds days one to six in the grid; each item's look depends on its state string.
     */
    public class SignItemAdapter extends BaseListAdapter<SignBean> {

        public SignItemAdapter(Context context, List<SignBean> list) {
            super(context, AppR.LayoutIds.layout_item_sign, list);
        }

        @Override
        public void convert(ViewHolder holder, int position, final SignBean bean) {
            ImageView ivDayBg = (ImageView) holder.getView(AppR.IdRes.iv_day1_bg);
            ImageView ivHadGet = (ImageView) holder.getView(AppR.IdRes.iv_day1_hadget);
            TextView tvPrice = (TextView) holder.getView(AppR.IdRes.tv_price);

            tvPrice.setText(bean.num);
            holder.setText(AppR.IdRes.tv_day1,bean.dayName);
            // "1" is today: a larger 68x78 dp background with the amount in white. "0" is claimed:
            // the amount is hidden and the claimed mark is shown. Any other state, such as "2",
            // shows the amount over the not-yet-claimed background at 60x72 dp.
            if (TextUtils.equals(bean.state, "1")) {
                // New layout params replace the item's existing ones each bind, so every branch
                // sets its size again; otherwise a recycled view would keep the previous item's
                // size.
                ivDayBg.setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 68),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 78)));
                ivDayBg.setImageResource(AppR.DrawableIds.iv_sign_get_today);
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(Color.WHITE);
                ivHadGet.setVisibility(View.GONE);
            } else if (TextUtils.equals(bean.state, "0")) {
                ivDayBg.setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 60),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 72)));
                ivDayBg.setImageResource(AppR.DrawableIds.iv_sign_had_get_bg);
                tvPrice.setVisibility(View.GONE);
                ivHadGet.setVisibility(View.VISIBLE);
            } else {
                ivDayBg.setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils.dpToPx(AppContextHolder.getContext(), 60),
                        ScreenUtils.dpToPx(AppContextHolder.getContext(), 72)));
                ivDayBg.setImageResource(AppR.DrawableIds.iv_sing_get_not_get_bg);
                tvPrice.setVisibility(View.VISIBLE);
                ivHadGet.setVisibility(View.GONE);
            }

        }

    }
}
