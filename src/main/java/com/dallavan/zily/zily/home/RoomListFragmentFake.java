/*
 * Sets up a screen with nine avatar views over a square background, plus the user's own avatar and
 * a wave animation. afterInject collects the nine views into girlist, sizes the background, fills
 * each view through setGirls with a distinct random picture, a random width and a random distance
 * label, then posts run once after three seconds. run shuffles girlist and calls startAnimation,
 * which plays the same animation on each view in turn, so the views appear one by one in random
 * order. Tapping any avatar records the click and opens the diamond dialog from Zily_Service.
 */
package com.dallavan.zily.zily.home;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.RadiusImageView;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.widget.NearbyImage;
import com.dallavan.zily.zily.widget.WaveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RoomListFragmentFake extends BaseFragment {

    private ConstraintLayout bg_layout;
    private NearbyImage nearbyImage1,nearbyImage2 ,nearbyImage3 ,nearbyImage4 ,nearbyImage5 ,nearbyImage6 ,nearbyImage7,nearbyImage8, nearbyImage9;
    private WaveView waveView;
    private RadiusImageView iv_avatar;
    /**
     * Holds the nine avatar views; setGirls and startAnimation index it from 0 to 8, so it must
     * hold exactly nine entries before either runs.
     */
    private List<NearbyImage> girlist = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so run
     * executes on that thread.
     */
    Handler mHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Shuffling only reorders the list, so the images set earlier stay on their views and
            // only the order in which they animate changes.
            Collections.shuffle(girlist);
            startAnimation(0);
        }
    };
    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.fragment_square_fake;
    }

    @Override
    protected void afterInject(View view) {
        waveView = view.findViewById(AppR.IdRes.waveView);
        iv_avatar = view.findViewById(AppR.IdRes.iv_avatar);
        nearbyImage1 = view.findViewById(AppR.IdRes.nearby_image_1);
        nearbyImage2 = view.findViewById(AppR.IdRes.nearby_image_2);
        nearbyImage3= view.findViewById(AppR.IdRes.nearby_image_3);
        nearbyImage4= view.findViewById(AppR.IdRes.nearby_image_4);
        nearbyImage5= view.findViewById(AppR.IdRes.nearby_image_5);
        nearbyImage6= view.findViewById(AppR.IdRes.nearby_image_6);
        nearbyImage7= view.findViewById(AppR.IdRes.nearby_image_7);
        nearbyImage8= view.findViewById(AppR.IdRes.nearby_image_8);
        nearbyImage9= view.findViewById(AppR.IdRes.nearby_image_9);
        bg_layout = view.findViewById(AppR.IdRes.bg_layout);
        // Clearing first keeps the list at nine entries if afterInject runs again for a new view,
        // rather than growing to eighteen.
        girlist.clear();
        girlist.add(nearbyImage1);
        girlist.add(nearbyImage2);
        girlist.add(nearbyImage3);
        girlist.add(nearbyImage4);
        girlist.add(nearbyImage5);
        girlist.add(nearbyImage6);
        girlist.add(nearbyImage7);
        girlist.add(nearbyImage8);
        girlist.add(nearbyImage9);
        ImageLoader.load(iv_avatar, UserStorage.getRegisterBean(getContext()).userInfo.headImg);
        ConstraintLayout.LayoutParams linearParams= (ConstraintLayout.LayoutParams)bg_layout.getLayoutParams(); //取控件bg_layout当前的布局参数
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // 背景区域设为边长等于屏幕宽度的正方形
        linearParams.height = displaymetrics.widthPixels;
        linearParams.width = displaymetrics.widthPixels;
        bg_layout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件bg_layout
        // setGirls needs girlist filled first, because it reads girlist.get(0) through
        // girlist.get(8).
        setGirls();
        waveView.start();
        // Posted only once, so the pop-in sequence plays a single time per view.
        mHandler.postDelayed(run, 3000);//3秒后执行一次runnable

    }

    @Override
    public void onDestroyView() {
        // Removing the pending run stops it from shuffling and animating after the fragment's view
        // is gone.
        mHandler.removeCallbacks(run);
        super.onDestroyView();
    }
    /**
     * 依次为每个头像播放动画
     */
    public void startAnimation(int index) {
        // Makes the view visible as its animation starts, so views not yet reached stay in
        // whatever visibility the layout gives them.
        girlist.get(index).setVisibility(View.VISIBLE);
        Animation animation= AnimationUtils.loadAnimation(getActivity(), AppR.AnimIds.guide_match_bg_animation_500);
        girlist.get(index).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each end starts the next index, so the chain runs 0, 1, ... 8 and stops after
                // the ninth view; index must be within 0 to 8 when called.
                if(index+1<9){
                    startAnimation(index+1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setGirls(){
        //初始化 17个数字
        Integer[] numbers = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17};
        Random rand = new Random();
        // Swaps each position with a random position in 0 to 16, so the array stays a permutation
        // of 1 to 17 with no duplicates.
        for (int i = 0; i < numbers.length; i++) {
            //生成17以内随机数
            int randomIndex = rand.nextInt(17);
            //打乱顺序
            Integer temp = numbers[i];
            numbers[i] = numbers[randomIndex];
            numbers[randomIndex] = temp;
        }
        // Only the first nine shuffled numbers are used, so the nine views always get nine
        // different pictures out of seventeen.
        for (int i = 0; i < 9 ; i++) {
            setImage(girlist.get(i), numbers[i]);
            Random random = new Random();
            // Picks one of four widths with equal chance; the value is passed to
            // NearbyImage.setWidth as is.
            switch (random.nextInt(4)){
                case 0:
                    girlist.get(i).setWidth(32);
                    break;
                case 1:
                    girlist.get(i).setWidth(34);
                    break;
                case 2:
                    girlist.get(i).setWidth(38);
                    break;
                case 3:
                    girlist.get(i).setWidth(42);
                    break;
            }
            // nextInt(30) gives 0 to 29, so dis ranges from 0.0 to 2.9 in steps of 0.1; for
            // example 17 becomes 1.7 and the label reads "1.7".
            double dis = random.nextInt(30)/10.0;
            // A zero draw would show 0.0, so it is replaced by 2.3.
            if(dis==0){
                dis = 2.3;
            }
            girlist.get(i).setDistance(String.valueOf(dis));
            girlist.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click to the tracker before the dialog opens.
                    Tracker.onClick(v);
                    ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                }
            });
        }
    }
    private void setImage(NearbyImage view,Integer image){
        // Maps each number from 1 to 17 to the matching girl drawable; any other value leaves the
        // view's image unchanged.
        switch (image){
            case 1:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_1));
                break;
            case 2:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_2));
                break;
            case 3:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_3));
                break;
            case 4:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_4));
                break;
            case 5:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_5));
                break;
            case 6:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_6));
                break;
            case 7:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_7));
                break;
            case 8:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_8));
                break;
            case 9:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_9));
                break;
            case 10:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_10));
                break;
            case 11:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_11));
                break;
            case 12:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_12));
                break;
            case 13:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_13));
                break;
            case 14:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_14));
                break;
            case 15:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_15));
                break;
            case 16:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_16));
                break;
            case 17:
                view.setImage(getResources().getDrawable(AppR.DrawableIds.girl_17));
                break;

        }
    }
}
