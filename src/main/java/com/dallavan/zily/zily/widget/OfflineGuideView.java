/*
 * Shows a full-screen dialog with a transparent background and a horizontal row of AnchorShowItem
 * entries. Each entry shows a head image and has a call button. The list given to the constructor
 * goes straight to the adapter in afterInject, which onCreateView runs on the inflated layout.
 * onStart then stretches the dialog window. The back image only dismisses. A call button dismisses
 * and then asks the IArgoraService from ServiceLocator to open the live screen for that item's
 * vsid.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.widget.RadiusImageView;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.data.AnchorShowItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineGuideView extends DialogFragment {
    private View view;
    private Context mContext;
    private ImageView mIvBack;
    private RecyclerView recyclerView;
    private GuideAdapter guideAdapter;
    /**
     * Starts empty, so the no-argument constructor that the fragment framework uses on recreation
     * binds an adapter with no rows.
     */
    private List<AnchorShowItem> anchorShowItems = new ArrayList<>();

    public OfflineGuideView() {
    }

    /**
     * The list is kept by reference and is not put into the fragment arguments, so an instance
     * recreated through the empty constructor shows nothing.
     */
    public OfflineGuideView(List<AnchorShowItem> anchorShowItems) {
        this.anchorShowItems = anchorShowItems;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.zily_offline_guide, container, false);
        // Must follow the inflate call, because afterInject looks up its views inside this tree.
        afterInject(view);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment has already built its dialog by onStart, so the window can be resized
        // before it is shown.
        Window window = getDialog().getWindow();
        // The transparent drawable replaces the default dialog frame, so only the inflated layout
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //这部分是dialog一些基本参数，宽和高
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;          //设置背景全透明
        // setAttributes pushes the edited parameters to the window; changing the returned object
        // alone does not relayout it.
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Intentionally saves no state.
    }


    protected void afterInject(View view) {
        mIvBack = view.findViewById(R.id.iv_back_offline_guide);
        recyclerView = view.findViewById(R.id.recyclerView_offline_guide);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the guide items out in a single row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        mIvBack.setOnClickListener(view1 -> {
            com.bytedance.applog.tracker.Tracker.onClick(view1);
            dismiss();
        });

        // The adapter reads the same list object that the constructor stored.
        guideAdapter = new GuideAdapter(R.layout.zily_offline_guide_item, anchorShowItems);
        recyclerView.setAdapter(guideAdapter);

    }

    private class GuideAdapter extends BaseQuickAdapter<AnchorShowItem, BaseViewHolder> {
        /**
         * Stays true until the first non-null item is bound, so only that row gets the start
         * margin.
         */
        private boolean marginPending = true;
        public GuideAdapter(int layoutId, List<AnchorShowItem> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnchorShowItem item) {
            if (item == null){
                return;
            }
            // A non-recyclable holder is never rebound to another position, so the margin set on
            // the first row's view does not spread to other items.
            helper.setIsRecyclable(false);
            if (marginPending) {
                View view = helper.getView(R.id.offline_guide_item_view);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The value is in pixels, not dp; as a start margin it sits on the right in a
                // right-to-left layout.
                layoutParams.setMarginStart(48);
                view.setLayoutParams(layoutParams);
                marginPending = false;
            }
            // Without a head image URL the bundled default anchor drawable is shown instead of
            // calling ImageLoader.
            if (item == null || item.getHeadImg() == null){
                ((RadiusImageView) helper.getView(R.id.iv_anchor_offline_guide)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_anchor_defult));
            }else {
                ImageLoader.load(((RadiusImageView) helper.getView(R.id.iv_anchor_offline_guide)), item.getHeadImg());
            }

            // The listener captures this row's item; it closes the guide before opening the live
            // screen with a fixed source label.
            helper.getView(R.id.iv_call_me_guide).setOnClickListener(v -> {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                dismiss();
                ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), item.getVsid(), "FromClickMessageVedio");
            });
        }
    }
}
