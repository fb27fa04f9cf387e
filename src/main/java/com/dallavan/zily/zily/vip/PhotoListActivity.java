/*
 * Shows the serialized "secrets" list from the intent as a two-column grid of square picture and
 * video cells under the "title" extra. Tapping a cell opens the picture pager at that position
 * with the anchor extras. It also logs one analytics event, chosen by whether the title equals the
 * `str_secrets` string and, for secrets, whether the item is a video. The back button finishes the
 * screen, and the loading dialog is hidden on pause and on destroy.
 */
package com.dallavan.zily.zily.vip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_photo;
    }

    @Override
    protected void afterInject() {
        String titlename = getIntent().getStringExtra("title");
        String from = getIntent().getStringExtra("from");

        // The same list backs the adapter and is passed whole to the pager, so the tapped position
        // indexes into it directly.
        final ArrayList<Zily_SecretPicBean> secrets = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("secrets");
        recyclerView = (RecyclerView) findViewById(AppR.IdRes.recyclerView);
        backButton = (ImageView) findViewById(AppR.IdRes.iv_back);

        TextView title = (TextView) findViewById(AppR.IdRes.tv_center);
        // The shared title bar's save action is not used on this screen.
        findViewById(AppR.IdRes.tv_save).setVisibility(View.GONE);
        // Appending "" turns a missing title into the text "null" instead of passing null.
        title.setText(titlename + "");
        backButton.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);//创建布局管理

        recyclerView.setLayoutManager(layoutManager);

        // These gutters pair with the cell size in `convert`: 16+4 dp on each of two columns gives
        // the 40dp subtracted from the screen width there.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Even adapter positions get 16dp on the left and 4dp on the right, odd ones the
                // mirror image; the horizontal gaps add up to 40dp per row, with 8dp on top of
                // every item.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(mContext, 4f);
                    outRect.left = DensityUtils.dp2px(mContext, 16f);
                } else {
                    outRect.left = DensityUtils.dp2px(mContext, 4f);
                    outRect.right = DensityUtils.dp2px(mContext, 16f);
                }
                outRect.top = DensityUtils.dp2px(mContext, 8f);

            }
        });
        SecretPicAdapter adapter = new SecretPicAdapter(AppR.LayoutIds.metu_imageview, secrets);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Extras are read at tap time from the launching intent, not cached in
                // `afterInject`.
                String anchorAppId = getIntent().getStringExtra("anchorAppId");
                String anchorUserId = getIntent().getStringExtra("anchorUserId");
                String userCategory = getIntent().getStringExtra("user_category");
                String anchorname = getIntent().getStringExtra("anchorname");
                String title = getIntent().getStringExtra("title");
                String vsId = getIntent().getStringExtra("vsId");

                ActivityLauncher.startSecretPicturePagerActivity(mActivity,secrets,position,title,anchorAppId,anchorUserId,userCategory,anchorname,
                        from,vsId);
                // A title matching the `str_secrets` resource logs a secrets event that includes
                // "from", split into video and photo. Any other title logs a single album photo
                // event without "from".
                if (AppContextHolder.getContext().getResources().getString(AppR.ResString.str_secrets).equals(title)) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("user_category", userCategory);
                    extra.put("anchorid", anchorUserId);
                    extra.put("anchorname", anchorname);
                    extra.put("from",from);
                    if (adapter.getData().get(position).isVideo()){
                        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_video_click", extra);
                    }
                    else{
                        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_photo_click", extra);
                    }

                } else {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("user_category", userCategory);
                    extra.put("anchorid", anchorUserId);
                    extra.put("anchorname", anchorname);
                    BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_album_photo_click", extra);

                }
            }
        });
        recyclerView.setAdapter(adapter);


    }

    private class SecretPicAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {

        public SecretPicAdapter(int layoutResId, List<Zily_SecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zily_SecretPicBean item) {
            // Forces a square cell: (screen width − 40dp) / 2. For example, a 1080px screen at
            // density 3 gives (1080 − 120) / 2 = 480px for both width and height.
            CamdyImageView photo_item = (CamdyImageView) helper.getView(AppR.IdRes.imageView);
            ViewGroup.LayoutParams layoutParams = photo_item.getLayoutParams();
            layoutParams.height = layoutParams.width = (ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 40f)) / 2;
            photo_item.setLayoutParams(layoutParams);
            // Unlocked items load normally; locked ones go through `loadLockedImage` instead.
            if (item.isUnlock()) {
                ImageLoader.loadImage(photo_item, item.url);
            } else {
                ImageLoader.loadLockedImage(item.url, photo_item);
            }

            // The play badge marks video items and is hidden for photos.
            helper.getView(AppR.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);


        }


    }

    @Override
    protected void onPause() {
        // Hides the shared loading dialog so it is not left showing once this screen is paused or
        // destroyed.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Runs before the double-click check, so fast clicks that get ignored still reach
        // Tracker.onClick.
        Tracker.onClick(v);
        // Taps arriving too soon after the previous one are dropped here.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.equals(backButton)) {
            finish();
        }
    }
}
