/*
 * Builds the home square screen and its random-match entry. The view is padded below the status
 * bar, then one anchor-list page is created for each sorted tab from HomeActivity's shared tab
 * list whose sort value is nonzero. The TabLayout and ViewPager are linked, and the selected tab
 * is restyled. The free-match icon's visibility is worked out from the user's gold against the
 * configured match price and from a server query that runs on setup and on every resume. Tapping
 * the match area either opens the live activity or shows a not-enough-beans dialog.
 */
package com.dallavan.zily.zily.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dynamicload.framework.utils.AppContextHolder;
import com.google.android.material.tabs.TabLayout;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ViewPageFragment extends BaseFragment {
    private String tab1;

    private TabLayout tabLayout;
    private ViewPager mViewPager;

    /**
     * Cleared before rebuilding, so a recreated view does not stack duplicate pages.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Its visibility acts as state: VISIBLE means a tap starts matching with no balance check.
     */
    public  ImageView iv_free;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.fragment_square;
    }


    @Override
    protected void afterInject(View rootView) {
        super.afterInject(rootView);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        View statusBarView = rootView.findViewById(AppR.IdRes.statusBarHeight);
        // The spacer's parent must be a ConstraintLayout, and fresh params carry no constraints
        // from the layout file.
        statusBarView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, statusBarHeight));


        List<String> titles = new ArrayList<>();

        // 处于防意外，当获取不到tab标签时就不继续创建Fragment
        if (HomeActivity.tabList == null) return;
        // Sorts the shared static list in place, using the natural ordering of its element type.
        Collections.sort(HomeActivity.tabList);

        mFragments.clear();
        // Reads indices 0 through lastTabIndex inclusive, so tabList needs at least lastTabIndex +
        // 1 entries. Tabs with sort 0 are skipped. For example, with lastTabIndex 3 and sorts 0,
        // 1, 2, 3, this creates three pages.
        for (int i = 0; i < HomeActivity.lastTabIndex + 1; i++) {

            if (HomeActivity.tabList.get(i).getSort() != 0) {
                ViewPageAnchorListFragment fragment = new ViewPageAnchorListFragment();
                Bundle args = new Bundle();
                args.putInt("querySign", HomeActivity.tabList.get(i).getQuerySign());
                args.putString("tabName", HomeActivity.tabList.get(i).getTabName());
                fragment.setArguments(args);
                mFragments.add(fragment);
                titles.add(HomeActivity.tabList.get(i).getTabName());
            }

        }


        tabLayout = (com.google.android.material.tabs.TabLayout) rootView.findViewById(AppR.IdRes.home_tl_topic);
        mViewPager = (ViewPager) rootView.findViewById(AppR.IdRes.view_pager);

        // This keeps lastTabIndex pages alive on each side. Since there are at most lastTabIndex +
        // 1 pages, every page stays created after its first load.
        mViewPager.setOffscreenPageLimit(HomeActivity.lastTabIndex);
        // Selection changes rebuild the tab text style through updateTabTextView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);//选中
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);//取消选中

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // Linking happens before the adapter is set. The TabLayout fills its tabs from the
        // adapter's page titles once setAdapter is called.
        tabLayout.setupWithViewPager(mViewPager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(tabPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        iv_free = (ImageView) rootView.findViewById(AppR.IdRes.iv_free);

        // Called after iv_free is found, because it reads and writes that view.
        showRadomUI(rootView);

    }

    /**
     * Wires the match button, loads its decoration image and sets the first icon state before
     * asking the server.
     */
    private void showRadomUI(View rootView) {
        rootView.findViewById(AppR.IdRes.radomParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                // The configured price falls back to 200 when the value is missing or not an
                // integer, since parseInt throws on both.
                String price = ConfigHelper.getConfigValue("matchPrice");
                int p = 200;
                try {
                    p = Integer.parseInt(price);
                } catch (Exception e) {
                }
                // The visible icon skips the balance check. Otherwise, with price 200, a user with
                // 150 gold gets the no-beans dialog and one with 250 goes to matching.
                if (iv_free.getVisibility() == View.VISIBLE) {
                    goMatch();
                } else if (UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold < p) {
                    ServiceLocator.getService(IArgoraService.class).getMatchNoBeanDialog(getActivity()).show();

                } else {
                    goMatch();
                }
            }
        });

        CamdyImageView iv = (CamdyImageView) rootView.findViewById(AppR.IdRes.iv_match_se);

        ImageLoader.loadResource(AppR.DrawableIds.iv_like_match_se, iv);

        String price = ConfigHelper.getConfigValue("matchPrice");
        int p = 200;
        try {
            p = Integer.parseInt(price);
        } catch (Exception e) {
        }
        // Enough gold shows the icon locally; queryUserMatchRight may change it afterwards.
        if (UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold >= p) {
            iv_free.setVisibility(View.VISIBLE);

        }

        queryUserMatchRight();

    }

    /**
     * Logs three tracking events and records the call source, then opens the live activity with
     * the user's id as a string.
     */
    private void goMatch() {

        HashMap<String, String> map = new HashMap<>();

        map.put("from", "recommend");

        BehaviorTracker.getInstance().trackEvent("Zily_click_random",map);


        UserInfoBean userInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        BehaviorTracker.getInstance().trackEvent("Zily_home_random_click", null);

        HashMap<String, String> map2 = new HashMap<>();

        map2.put("from", "fromMyPrevivew");

        // Stored in static session state before navigation, so code that reads it later sees this
        // entry point.
        UserSessionState.lastCallSource = "fromMyPrevivew";

        BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity",map2);

        ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), userInfoBean.id+"","fromMyPrevivew");
    }

    /**
     * Replaces the tab text with a span-styled copy. Selected tabs are white, 18 and bold;
     * unselected ones are white at about 70% alpha, 16 and normal. The sizes are already in
     * pixels, so the span's dip flag is false.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null || tab.getText() == null) {
            return;
        }
        // toString drops the spans from the last restyle, so styles do not pile up across
        // selections.
        String content = tab.getText().toString().trim();

        SpannableString sp = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan;
        AbsoluteSizeSpan textSizeSpan;
        StyleSpan styleSpan;
        if (isSelect) {
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            textSizeSpan = new AbsoluteSizeSpan(ScreenUtils.toPx(mContext, 18), false);
            styleSpan = new StyleSpan(Typeface.BOLD);
        } else {
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#B3FFFFFF"));
            textSizeSpan = new AbsoluteSizeSpan(ScreenUtils.toPx(mContext, 16), false);
            styleSpan = new StyleSpan(Typeface.NORMAL);
        }

        sp.setSpan(styleSpan,0,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(foregroundColorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //绝对字体大小
        sp.setSpan(textSizeSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tab.setText(sp);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume, so the icon reflects rights or gold changed elsewhere.
        queryUserMatchRight();

    }

    private void queryUserMatchRight() {
        //查询用户是否有免费权限
        if (iv_free == null) return;

        UserBaseAo baseAo = new UserBaseAo();
        baseAo.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        // Success shows the icon. On error it is hidden only when gold is below the price, so
        // users with enough gold keep it.
        HomeApi.queryUserRandomRight(baseAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                iv_free.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                String price = ConfigHelper.getConfigValue("matchPrice");
                int p = 200;
                try {
                    p = Integer.parseInt(price);
                } catch (Exception e) {
                }
                if (UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold < p) {
                    iv_free.setVisibility(View.GONE);
                }
            }
        });

    }
}
