package com.dallavan.zily.zily.home;

import android.view.View;
import android.view.ViewGroup;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;

/**
 * First home tab of paying users: the own camera preview and a button that starts a random match
 * (the same start as ViewPageFragment's random-match entry).
 */
public class MyPreviewFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.home_my_preview;
    }

    @Override
    protected void afterInject(View view) {
        ((ViewGroup) view.findViewById(R.id.home_preview_container))
                .addView(ServiceLocator.getService(IArgoraService.class).creatSurfaceView());
        view.findViewById(R.id.home_preview_match).setOnClickListener(v -> {
            UserSessionState.lastCallSource = "fromMyPrevivew";
            ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(),
                    UserStorage.getRegisterBean(mContext).userInfo.id + "", "fromMyPrevivew");
        });
    }
}
