/*
 * Runs an onboarding screen in three panels: talking, searching and match. On injection it starts
 * three rows of images scrolling on a repeating loop and a counter that counts up and then drifts
 * up or down by small random steps. The continue button swaps to the search panel, which starts a
 * wave, slides a background and counts up to a random match number. One second after that count
 * ends, the match panel appears and finishes the guide on tap or after a random 2–3 second delay.
 * Two Handlers and the isAnimationCancel and hadDown flags coordinate these timed steps, and
 * guideFinish or onDestroyView clears them.
 */
package com.dallavan.zily.zily.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.widget.WaveView;
import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class Zily_GuideTalkingFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener {
/**
 * Drives only the counter's drift loop; guideFinish and onDestroyView clear it separately from the
 * scrolling handler.
 */
private Handler mRepeatHandler = new Handler();
/**
 * Duration in milliseconds of one scroll pass and also the delay before each scroll runnable
 * reposts itself, so each new pass begins as the old one ends.
 */
public static final int time = 20000;
private ImageView mImageViewOne0, mImageViewOne1, mImageViewTwo0,
        mImageViewTwo1, mImageViewThree0, mImageViewThree1;
private TextView mTvNumber,mTvMatchNum;
private ImageView mIvContinue;
View mParentTalking,mParentSearch,mParentMatch;
ImageView webpBg;
SimpleDraweeView iv_searching;
private WaveView waveView;
private View rootView;
/**
 * The search-panel count animator; it is public and is cancelled by onHiddenChanged and
 * onDestroyView.
 */
public ValueAnimator valueAnimator;
/**
 * Always points at the most recent counter animator, which setNum and each drift step replace, so
 * a cancel reaches only the step that is running.
 */
private ValueAnimator mCounterAnimator;

@Override
protected int getLayoutId() {
    return R.layout.guide_talking;
}

@Override
protected void afterInject(View rootView) {
    this.rootView = rootView;
    mImageViewOne0 = (ImageView) rootView.findViewById(R.id.iv_one0);
    mImageViewOne1 = (ImageView) rootView.findViewById(R.id.iv_one1);
    mImageViewTwo0 = (ImageView) rootView.findViewById(R.id.iv_two0);
    mImageViewTwo1 = (ImageView) rootView.findViewById(R.id.iv_two1);
    mImageViewThree0 = (ImageView) rootView.findViewById(R.id.iv_three0);
    mImageViewThree1 = (ImageView) rootView.findViewById(R.id.iv_three1);
    mTvNumber = (TextView) rootView.findViewById(R.id.tv_number);
    mIvContinue = (ImageView) rootView.findViewById(R.id.iv_continue);
    mTvMatchNum = (TextView) rootView.findViewById(R.id.tv_match_num);
    mParentTalking = rootView.findViewById(R.id.parent_talking);
    mParentSearch = rootView.findViewById(R.id.parent_search);
    mParentMatch = rootView.findViewById(R.id.parent_perfect_match);
    waveView=(WaveView)rootView.findViewById(R.id.wave);
    // Each scrolling runnable reposts itself every `time` ms until guideFinish or onDestroyView
    // clears `handler`.
    handler.post(runnable);
    handler.post(runnable1);
    handler.post(runnable2);
    // The count-up runs beside the scrolling rows; when it ends it hands over to the endless drift
    // loop.
    setNum();
    mIvContinue.setOnClickListener(this);
}
@Override
public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only before the guide is done: hiding resets to the talking panel. The flag is set before
    // cancel because ValueAnimator.cancel also fires onAnimationEnd, and that callback must return
    // early rather than schedule the match panel. The scrolling rows and the talking counter keep
    // running.
    if(hidden&&!hadDown){
        mParentTalking.setVisibility(View.VISIBLE);
        mParentSearch.setVisibility(View.GONE);
        mParentMatch.setVisibility(View.GONE);
        isAnimationCancel=true;
        if(valueAnimator!=null){
            valueAnimator.cancel();
        }
    }
}

private void setNum() {
    // nextInt(4953) gives 0..4952, and taking it mod 2608 then adding 2346 gives 2346..4953. For
    // example, a draw of 3000 gives 3000 % 2608 = 392, and 392 + 2346 = 2738.
    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, new Random().nextInt(4953) % 2608 + 2346);
    mCounterAnimator = valueAnimator;
    valueAnimator.setDuration(5000);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if(mTvNumber!=null){
            mTvNumber.setText(animation.getAnimatedValue().toString());
            }
        }
    });
    valueAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The drift loop starts only after the 5 second count-up finishes.
            startAnimationRepeat();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    });
    valueAnimator.start();
}

private void startAnimationRepeat() {
    mRepeatHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
            // nextInt(20) already yields 0..19, so the % 21 changes nothing. Even values are
            // negated, so a draw of 7 adds 7, 12 subtracts 12, and 0 leaves the number unchanged.
            int step = new Random().nextInt(20) % 21;
            if (step % 2 == 0) {
                step = -step;
            }
            // The next step starts from the text on screen, so mTvNumber must keep holding a plain
            // integer string or parseInt throws.
            int current = Integer.parseInt(mTvNumber.getText().toString());
            ValueAnimator valueAnimator = ValueAnimator.ofInt(current, current + step);
            mCounterAnimator = valueAnimator;
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(mTvNumber!=null) {
                        mTvNumber.setText(animation.getAnimatedValue().toString());
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each finished step schedules the next after 1.5 s. Because cancel also ends
                    // the animator, cancelling it posts one more step, and removing the handler's
                    // callbacks afterwards discards that step.
                    startAnimationRepeat();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }, 1500);
}





/**
 * Shared by the three scroll loops, the delay before the match panel and the auto-finish, so one
 * removeCallbacksAndMessages(null) call stops all of them.
 */
public Handler handler = new Handler();

public Runnable runnable = new Runnable() {
    @Override
    public void run() {
        // Row one moves right. The first image travels from -0.5 to 1.5 of its own width while the
        // second travels from -2.5 to -0.5, ending where the first began, so the pair forms a
        // continuous strip.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -0.5f,
                Animation.RELATIVE_TO_SELF,
                1.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(time);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -2.5f,
                Animation.RELATIVE_TO_SELF,
                -0.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation1.setDuration(time);

        mImageViewOne0.startAnimation(translateAnimation);
        mImageViewOne1.startAnimation(translateAnimation1);
        // Reposting with the same delay as the animation length turns the one-shot animations into
        // an endless loop until the handler is cleared.
        handler.postDelayed(runnable, time);
    }
};

public Runnable runnable1 = new Runnable() {
    @Override
    public void run() {
        // Row two mirrors row one in the opposite direction: 0.5 to -1.5 and 2.5 to 0.5 of each
        // view's width.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                -1.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        translateAnimation1.setDuration(time);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                2.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        translateAnimation2.setDuration(time);

        mImageViewTwo0.startAnimation(translateAnimation1);
        mImageViewTwo1.startAnimation(translateAnimation2);
        handler.postDelayed(runnable1, time);
    }
};

public Runnable runnable2 = new Runnable() {
    @Override
    public void run() {
        // Row three uses the same offsets as row one, so rows one and three scroll right while row
        // two scrolls left.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -0.5f,
                Animation.RELATIVE_TO_SELF,
                1.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation2.setInterpolator(new LinearInterpolator());
        translateAnimation2.setDuration(time);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -2.5f,
                Animation.RELATIVE_TO_SELF,
                -0.5f,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        translateAnimation3.setDuration(time);

        mImageViewThree0.startAnimation(translateAnimation2);
        mImageViewThree1.startAnimation(translateAnimation3);

        handler.postDelayed(runnable2, time);
    }
};





@Override
public void onClick(View v) {
    Tracker.onClick(v);
   // Only the continue button moves from the talking panel to the search panel; the match panel
   // gets its own listener in showSearch.
   if(v.equals(mIvContinue)){
       mParentTalking.setVisibility(View.GONE);
       mParentSearch.setVisibility(View.VISIBLE);
       showSearch();
       clickBehavior();
   }

}
private void clickBehavior(){
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_home_starttalking_click",null);
}
/**
 * Set when the screen is hidden or the search animator is cancelled; it stops a pending switch to
 * the match panel.
 */
private boolean isAnimationCancel=false;
private void showSearch() {
    // Cleared at the start of each search so an earlier hide does not block this run.
    isAnimationCancel=false;
    final TextView searchNumber=(TextView)rootView.findViewById(R.id.tv_search_number);
    webpBg=(ImageView)rootView.findViewById(R.id.iv_webp_bg);
    iv_searching=(SimpleDraweeView) rootView.findViewById(R.id.iv_searching);
    ImageLoader.loadResource(R.drawable.zily_searching,iv_searching);
    waveView.reset();
    waveView.start();
    // Slides the background 500 px left over 6 s, and fillAfter keeps it at the shifted position.
    // Its listener callbacks do nothing, so the count animator, not this slide, drives what
    // happens next.
    TranslateAnimation animation=new TranslateAnimation(0,-500,0,0); // 使用 TranslateAnimation 来实现平移动画效果
    animation.setDuration(6000); // 设置动画持续时间
    animation.setFillEnabled(true);
    animation.setFillAfter(true);
    animation.setAnimationListener(this);
    webpBg.setAnimation(animation);
    animation.startNow(); // 动画从第一帧正式开始播放

    // nextInt(899) gives 0..898, and taking it mod 498 then adding 402 gives 402..899. For
    // example, a draw of 600 gives 600 % 498 = 102, and 102 + 402 = 504.
    final int matchNum=new Random().nextInt(899)%(900-402)+402;
    valueAnimator = ValueAnimator.ofInt(0, matchNum);
    valueAnimator.setDuration(5000);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if(searchNumber!=null) {
                searchNumber.setText(animation.getAnimatedValue().toString());
            }
        }
    });
    valueAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // onAnimationEnd also runs after a cancel, so the flag is checked here. It is checked
            // again inside the delayed runnable because a hide during the one-second wait must
            // still stop the switch.
            if(isAnimationCancel)
                return;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAnimationCancel)
                        return;
                    mTvMatchNum.setText(String.valueOf(matchNum));
                    mParentSearch.setVisibility(View.GONE);
                    mParentMatch.setVisibility(View.VISIBLE);
                    ImageView imageViewMatchBg=(ImageView)mParentMatch.findViewById(R.id.iv_match_bg);
                    imageViewMatchBg.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.guide_match_bg_animation));
                    // timer is 200..299, so the automatic finish happens 2000–2990 ms after the
                    // match panel appears unless a tap comes first.
                    final int timer= new Random().nextInt(100)+200;
                    mParentMatch.setClickable(true);
                    mParentMatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            guideFinish();
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideFinish();
                        }
                    },timer*10);
                }
            },1000);

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationCancel=true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    });
    valueAnimator.start();
}
private void guideFinish(){
        // Both the tap and the timed finish land here; the visibility check makes the method act
        // only while the match panel is showing.
        if(mParentMatch.getVisibility()!=View.VISIBLE)
            return;
    // Marks the guide as done so later hides no longer reset the panels.
    hadDown=true;
    // Turns off taps; the handler clear below drops the pending auto-finish, so the finish steps
    // run once per match.
    mParentMatch.setClickable(false);
    HomeActivity.roomListFirst=true;
    // The cast assumes the hosting activity is HomeActivity; a detached fragment skips the tab
    // switch.
    if(getActivity()!=null){
        ((HomeActivity)getActivity()).selectTab(0);
    }
   // Cancelling before the handler clear matters: the cancel's onAnimationEnd posts another drift
   // step, which the clear then removes.
   if(mCounterAnimator!=null){
       mCounterAnimator.cancel();
   }
   mRepeatHandler.removeCallbacksAndMessages(null);
   handler.removeCallbacksAndMessages(null);
   webpBg.clearAnimation();
}
private boolean hadDown;
@Override
public void onDestroyView() {
    // Uses the same order as guideFinish so the step posted by the cancelled counter is discarded.
    // The search animator is cancelled as well, and the handler clear drops any pending match or
    // finish runnables.
    if(mCounterAnimator!=null){
        mCounterAnimator.cancel();
    }
    if(valueAnimator!=null){
        valueAnimator.cancel();
    }
    mRepeatHandler.removeCallbacksAndMessages(null);
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
}
@Override
public void onAnimationStart(Animation animation) {

}

@Override
public void onAnimationEnd(Animation animation) {

}

@Override
public void onAnimationRepeat(Animation animation) {

}
}
