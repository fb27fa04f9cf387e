/*
 * Binds a list of picture items into square grid cells, three per row. An item whose url equals
 * PLACEHOLDER_URL renders as an add tile. Any other item shows its image with a close button, a
 * play icon when it is a video and, when the adapter was built with the lock flag, a lock icon.
 * Close taps are reported through the base adapter's item-child-click listener.
 */
package com.dallavan.zily.zily.mine.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.ScreenUtils;

import java.util.List;

public class AnchorImageAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {
    public static String PLACEHOLDER_URL = "image_test";
    public List<Zily_SecretPicBean> mList;
    public Context mContext;
    /**
     * Stays false when the one-argument constructor is used.
     */
    private boolean showLock;

    public AnchorImageAdapter(List<Zily_SecretPicBean> data) {
        super(R.layout.item_anchor_image, data);
        mList = data;
    }

    public AnchorImageAdapter(List<Zily_SecretPicBean> data, boolean isShowLock) {
        super(R.layout.item_anchor_image, data);
        mList = data;
        showLock = isShowLock;
    }

    @Override
    protected void convert(BaseViewHolder holder, Zily_SecretPicBean item) {
        View cl = holder.getView(R.id.constraintLayout);
        ViewGroup.LayoutParams params = cl.getLayoutParams();
        // The cell side is (screen width − 48dp) / 3. On a 1080px-wide screen at density 3, 48dp
        // is 144px, giving (1080 − 144) / 3 = 312px.
        params.width = params.height = (ScreenUtils.getScreenWidth(AppContextHolder.getContext())
                - DensityUtils.dp2px(AppContextHolder.getContext(), 48.0f)) / 3;
        cl.setLayoutParams(params);

        CamdyImageView iv = (CamdyImageView) holder.getView(R.id.iv_avatar);
        ImageView ivBg = (ImageView) holder.getView(R.id.iv_bg);
        holder.addOnClickListener(R.id.iv_close);
        // item.url must be non-null, or equals throws NullPointerException.
        boolean isPlaceHolder = item.url.equals(PLACEHOLDER_URL);
        // Both branches set every icon's visibility because a recycled holder keeps the previous
        // item's state.
        if (isPlaceHolder) {
            holder.getView(R.id.iv_add).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_close).setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            ivBg.setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_lock).setVisibility(View.GONE);
            holder.getView(R.id.iv_play).setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ivBg.setVisibility(View.GONE);
            holder.getView(R.id.iv_add).setVisibility(View.GONE);
            holder.getView(R.id.iv_close).setVisibility(View.VISIBLE);
            // The lock is hidden first so that a recycled holder does not keep a lock shown for an
            // earlier item.
            holder.getView(R.id.iv_lock).setVisibility(View.GONE);
            if (showLock) {
                holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(iv, item.url);
        }
    }
}
