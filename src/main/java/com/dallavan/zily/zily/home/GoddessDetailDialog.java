/*
 * Shows a full-screen profile dialog that fades in and out for the user named by a Zily_RoomBean:
 * albums, secret pictures, comment tags and comments, plus like, dislike, chat and video-call
 * actions. Construction reads the stored login, sets isSelf when the room's userId matches it,
 * binds views and calls getData. getData either builds the profile from the user's own stored info
 * and requests their secrets and albums, or requests the other user's detail and then the first
 * comment page. Both load paths end in renderProfile, which fills the header and lists and then
 * lets updateActionVisibility choose between the like row and the message and video buttons. Like
 * and dislike taps notify listeners set by the caller and close the dialog through the animated
 * dismiss, while EventBus events refresh the header and the photo lists.
 */
package com.dallavan.zily.zily.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.ImageLoader;
import com.dallavan.zily.common.util.LayoutDirectionUtils;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.dialog.LikeDialog;
import com.dallavan.zily.zily.event.IndexHolder;
import com.dallavan.zily.zily.helper.LikeHelper;
import com.dallavan.zily.zily.helper.PopupHelper;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.dallavan.zily.zily.mine.AppBarStateChangeListener;
import com.dallavan.zily.zily.mine.CommentAdapter;
import com.dallavan.zily.zily.mine.TagAdapter;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.TagBean;
import com.dallavan.zily.zily.mine.data.Zily_AppEventInformAo;
import com.dallavan.zily.zily.mine.data.Zily_CommentBean;
import com.dallavan.zily.zily.mine.data.Zily_EditAo;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.mine.data.Zily_GoddessDetail;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.mine.edit.EditUserInfoActivity;
import com.dallavan.zily.zily.widget.CommentDivider;
import com.dallavan.zily.zily.widget.CustomCoordinatorLayout;
import com.dallavan.zily.zily.widget.TagCloudLayout;
import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DisplayUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the clicks of the back, edit, message, video and section title views through one
 * onClick. Callers set LikeListener and DislikeListener before the user acts, because the handlers
 * read them at tap time, and the like handler only after its 1500 ms delay.
 */
public class GoddessDetailDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private Context mContext;
    private UserInfoBean userInfoBean;
    /**
     * True when the logged-in user's id equals the room's userId; it selects the local-profile
     * branch of getData and hides the edit icon and the action views.
     */
    private boolean isSelf = false;
    private ImageView mIvBack;
    private ImageView mIvEdit;
    private TextView tagText;
    private ImageView headImageView;
    private TextView nameText;
    private TextView ageText;
    private TextView distanceText;
    private TextView sexText;
    private TextView descriptionText;
    private TextView titleText;
    private String anchorUserId;
    private ImageView messageButton;
    private ImageView videoButton;
    private ImageView cityFlagImage;
    private TextView cityText;
    private TextView  commentCountText;
    private RecyclerView commentRecyclerView;
    private LinearLayout commentsLayout;
    /**
     * Recomputed from the logged-in user's VIP flag at the start of each onClick(View) call and
     * passed to the photo pager and list launchers and to tracking maps.
     */
    private String userCategory;
    private AlbumAdapter albumAdapter;
    private SecretAdapter secretAdapter;
    private CommentAdapter commentAdapter;
    private RecyclerView albumRecyclerView;
    private RecyclerView secretRecyclerView;
    private LinearLayout albumTitleLayout;
    private LinearLayout secretTitleLayout;
    private TextView albumCountText;
    private TextView secretCountText;
    private TagCloudLayout tagCloudLayout;
    private TagAdapter tagAdapter;
    /**
     * Set to "home" in afterInject and passed to launchers and tracking events as the source of
     * the visit.
     */
    private String from;
    private String nickname;
    private String age;
    private String headImgUrl;
    int sex;
    private static final int REQUEST_CODE_EDIT = 1006;
    private Activity mActivity;
    /**
     * Profile currently shown; set by getData or the detail callback before renderProfile runs,
     * and read by click handlers, several of which return early while it is null.
     */
    public Zily_GoddessDetail goddessDetail;
    private View actionButtonsLayout;
    private View likeParentView;
    /**
     * Makes the profile-open event fire once per dialog instance even if renderProfile runs again.
     */
    private boolean profileOpenTracked;
    private View verifiedView;

    /**
     * 待点赞的图片
     */
    public ImageView likeImage;
    /**
     * 不喜欢的图片
     */
    public ImageView notLikeImage;
    /**
     * Fixed to false in afterInject; when true, renderProfile hides the action buttons and the
     * edit icon opens EditUserInfoActivity instead of the report popup.
     */
    public boolean editable;
    public SimpleDraweeView likeGuideView;
    /**
     * Verification guide popup from showAnchorGuide, kept in a field so the delayed runnable and
     * onStop can dismiss it.
     */
    public PopupWindow guidePopup;
    private DislikeListener dislikeListener;
    LikeListener likeListener;
    private String appId;

    /**
     * Set while the 200 ms fade-out runs, so further dismiss calls return at once instead of
     * starting a second animation or running a second callback.
     */
    private boolean isDismissing;

    /**
     * roomBean must be assigned before init, because init calls afterInject, which reads its
     * userId and appId straight away.
     */
    public GoddessDetailDialog(@NonNull Context context,Zily_RoomBean roomBean) {
        super(context, R.style.MyNewDialogThemeNew);
        this.roomBean = roomBean;
        init();
    }

    private void init() {
        // Inflated without a parent, so the dialog window supplies layout params; show later
        // widens the window to match the screen.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_onetoone_girl_detail, null,false);
        setContentView(mContentView);
        setCancelable(true);
        // The activity ActivityTracker reports as current at construction time; launchers, popups
        // and the finishing checks in renderProfile use it rather than the dialog's own context.
        mActivity = ActivityTracker.getInstance().getCurrentActivity();
        // Taken from AppContextHolder and used for storage reads, resources, inflation and dp
        // conversions.
        mContext = AppContextHolder.getContext();
        afterInject();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // afterInject registers this dialog on construction when a login is present. The
        // isRegistered check stops a second registration, which EventBus rejects with an
        // exception, and re-registers the dialog after onStop has unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 调整UI
     * @param hasFocus 对话框是否显示到屏幕上了
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on each focus gain because immersive mode lets the system bars
        // return after a swipe or after another window took focus; losing focus leaves them alone.
        if(hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void show() {

        // Window setup runs before the guards below, so the transparent background, zero padding,
        // full width and height, top gravity and full-screen flag are applied even on calls that
        // return early.
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.TOP);
        dialogWindow.setAttributes(layoutParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A second show on a visible dialog returns here, so the entry animation does not restart.
        if (isShowing()) {
            return;
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return;
            }
        }
        // Activity.isDestroyed exists only from API 17, hence the version check around this second
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        super.show();


        // Grows from 80% to full size around the view's centre while fading in over 200 ms;
        // AnimationSet(false) lets each child keep its own interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        mContentView.startAnimation(animationSet);

    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Runnable runnable) {

        // Calls made during the fade are ignored, and so are their runnables.
        if(isDismissing)return;
        // When the dialog is not visible there is nothing to animate, so it is dismissed directly
        // and the runnable runs synchronously before returning.
        if (!isShowing()) {
            // The qualified super call reaches Dialog.dismiss directly; calling dismiss() here
            // would go back into dismiss(null) through the override.
            GoddessDetailDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        // The window is dismissed and the runnable run only from onAnimationEnd of this 200 ms
        // fade, so a caller's runnable runs after the dialog is gone.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so a later show and dismiss cycle can animate
                // again.
                isDismissing = false;
                GoddessDetailDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void afterInject() {
        // The room entry decides whose profile is shown; anchorUserId and appId feed the later
        // profile and comment requests.
        anchorUserId = roomBean.userId;
        from = "home";
        appId = roomBean.appId;
        editable = false;
        // Without a stored login or a user id the dialog is dismissed at once and no views are
        // bound or data requested, so the remaining methods assume both exist.
        RegisterBean registerBean = UserStorage.getRegisterBean(mContext);
        if (registerBean == null) {
            super.dismiss();
            return;
        }
        userInfoBean = registerBean.userInfo;
        if (userInfoBean.userId == null) {
            super.dismiss();
            return;
        }
        if (userInfoBean.userId.equals(anchorUserId)) {
            isSelf = true;
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_center);
        headImageView = (ImageView) findViewById(R.id.iv_header);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        nameText = (TextView) findViewById(R.id.tv_name);
        verifiedView = findViewById(R.id.tv_verified);
        distanceText = (TextView) findViewById(R.id.tv_discount);
        ageText = (TextView) findViewById(R.id.tv_age);
        descriptionText = (TextView) findViewById(R.id.live_onetoone_girl_descript);
        sexText = (TextView) findViewById(R.id.tv_sex);
        messageButton = (ImageView) findViewById(R.id.iv_message);
        videoButton = (ImageView) findViewById(R.id.iv_vedio);
        actionButtonsLayout = findViewById(R.id.rl_btn);
        cityText = (TextView) findViewById(R.id.tv_city);
        cityFlagImage = (ImageView) findViewById(R.id.iv_city);
        tagText = (TextView) findViewById(R.id.tv_tag);
        commentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_comments);
        likeImage = (ImageView) findViewById(R.id.iv_like);
        notLikeImage = (ImageView) findViewById(R.id.iv_not_like);
        likeParentView = findViewById(R.id.like_parent);

        mIvBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        // The offset listener swaps the back and edit icons and the title alpha as the header
        // collapses or expands.
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        // Created with no data; the header view added in initHeaderView sits above its comment
        // rows, so photos, tags and comments scroll as one list.
        commentAdapter = new CommentAdapter(R.layout.item_anchor_comment, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(linearLayoutManager);

        // Registers load-more on commentRecyclerView with an empty callback; CommentDivider, set
        // next, is the view the adapter shows in the load-more slot.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, commentRecyclerView);

        commentAdapter.setLoadMoreView(new CommentDivider());

        commentRecyclerView.setAdapter(commentAdapter);


        // initHeaderView attaches its header to commentAdapter, so the adapter has to be built
        // first.
        initHeaderView();
        EventBus.getDefault().register(this);

        // Requested last, after every view and adapter is bound, because the callbacks write
        // straight into them.
        getData();
    }

    private void initHeaderView() {
        // Inflated with no parent because the comment adapter adds it as a header row.
        View headView = View.inflate(mContext, R.layout.live_onetoone_girl_detail_head, null);

        albumTitleLayout = (LinearLayout) headView.findViewById(R.id.ll_album_tilte);
        secretTitleLayout = (LinearLayout) headView.findViewById(R.id.ll_secret_title);
        albumCountText = (TextView) headView.findViewById(R.id.tv_album_nums);
        albumRecyclerView = (RecyclerView) headView.findViewById(R.id.recyclerView_album);
        secretRecyclerView = (RecyclerView) headView.findViewById(R.id.recyclerView_secret);
        secretCountText = (TextView) headView.findViewById(R.id.tv_secret_nums);
        commentCountText = (TextView) headView.findViewById(R.id.tv_commont_nums);
        tagCloudLayout = (TagCloudLayout) headView.findViewById(R.id.tagLayout);
        commentsLayout = (LinearLayout) headView.findViewById(R.id.ll_comments);

        albumTitleLayout.setOnClickListener(this);
        secretTitleLayout.setOnClickListener(this);


        // The album and secret rows scroll sideways, each with its own layout manager, since one
        // manager cannot be attached to two RecyclerViews.
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(mContext);
        albumLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager secretLayoutManager = new LinearLayoutManager(mContext);
        secretLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        albumRecyclerView.setLayoutManager(albumLayoutManager);
        secretRecyclerView.setLayoutManager(secretLayoutManager);


        albumAdapter = new AlbumAdapter(R.layout.metu_imageview, null);
        albumAdapter.setOnItemClickListener(albumItemClickListener);
        albumRecyclerView.setAdapter(albumAdapter);
        // The same spacingDecoration instance serves both rows; it only reads mContext and writes
        // into the Rect it is given, so sharing it keeps no per-list state.
        albumRecyclerView.addItemDecoration(spacingDecoration);

        secretAdapter = new SecretAdapter(R.layout.metu_imageview, null);
        secretAdapter.setOnItemClickListener(secretItemClickListener);
        secretRecyclerView.setAdapter(secretAdapter);
        secretRecyclerView.addItemDecoration(spacingDecoration);

        tagAdapter = new TagAdapter(mContext, null);
        tagCloudLayout.setAdapter(tagAdapter);

        commentAdapter.addHeaderView(headView);

    }


    /**
     * Field initializers like this one run after the Dialog constructor and before the constructor
     * body, so this listener, appBarListener and spacingDecoration already exist when init wires
     * them up.
     */
    BaseQuickAdapter.OnItemClickListener albumItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // An empty list returns early; otherwise the cast below requires the adapter's backing
            // list to be an ArrayList, which is the type the pager takes.
            List<Zily_SecretPicBean> list = albumAdapter.getData();
            if (list == null || list.isEmpty()) {
                return;
            }
            // Opens the pager at the tapped index with the section title "Albums" and the
            // profile's app id, user id, nickname and vsId.
            ActivityLauncher.startSecretPicturePagerActivity(mActivity, (ArrayList<Zily_SecretPicBean>) list, position,
                "Albums", goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from , goddessDetail.vsId);
            HashMap<String, String> map = new HashMap<>();
            map.put("user_category", userCategory);
            map.put("anchorid", anchorUserId);
            map.put("anchorname", goddessDetail.getNickName());
            // Tracks the tap with the VIP category, the room's user id and the nickname.
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_album_photo_click", map);
        }
    };

    BaseQuickAdapter.OnItemClickListener secretItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (secretAdapter.getData() == null || secretAdapter.getData().isEmpty()) {
                return;
            }
            ActivityLauncher.startSecretPicturePagerActivity(mActivity, (ArrayList<Zily_SecretPicBean>) secretAdapter.getData(), position,
                AppContextHolder.getContext().getResources().getString(R.string.str_secrets), goddessDetail.getAppId()
                , goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from , goddessDetail.vsId);
            HashMap<String, String> map = new HashMap<>();
            map.put("user_category", userCategory);
            map.put("anchorid", anchorUserId);
            map.put("anchorname", goddessDetail.getNickName());
            map.put("from", from);
            // The event name depends on the tapped item: video items log the secrets video click,
            // all others the secrets photo click.
            if (secretAdapter.getData().get(position).isVideo()) {
                BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_video_click", map);
            } else {
                BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_secrets_photo_click", map);
            }
        }
    };

    /**
     * The expanded and collapsed states each pick their own back and edit icons, with the edit
     * icon depending on editable. They set the title alpha to 0 or 1, so the title appears only
     * once the header has collapsed; other states change nothing.
     */
    AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                mIvBack.setImageResource(R.drawable.live_onetoone_back);
                if (editable) {
                    mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(R.drawable.iv_report);
                }
                titleText.setAlpha(0);
            } else if (state == State.COLLAPSED) {
                mIvBack.setImageResource(R.drawable.vivashow_base_icon_title_back_n);
                if (editable) {
                    mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(R.drawable.vidstatus_im_more_n);
                }
                titleText.setAlpha(1);
            }
        }
    };


    /**
     * Reached from the detail callback after goddessDetail has been set; the render step reads
     * that field.
     */
    private void bindAccountAndShow() {
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }
        renderProfile();
    }


    RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds an 8 dp gap to the right of each item, the last one included, and leaves the
            // other sides as the default offsets set them.
            outRect.right = DisplayUtils.dp2px(mContext, 8);
        }
    };

    /**
     * 私照： 密图
     * 相册 ： 图片
     * 获取图像数据
     */
    private void getData() {
        // On the own-profile path, secrets and albums are requested (page 1, 10 per page) while a
        // profile built from the stored login renders at once; no comment request is made on this
        // path.
        if (isSelf) {
            Zily_EditAo editAo = new Zily_EditAo();
            editAo.userId = anchorUserId;
            editAo.token = UserStorage.getRegisterBean(mContext).token;
            editAo.page = 1;
            editAo.pageSize = 10;
            editAo.allAction = 1;
            MineApi.getSecrets(editAo, new RetrofitCallback<List<Zily_SecretPicBean>>() {
                @Override
                public void onSuccess(List<Zily_SecretPicBean> result) {
                    showSecrets(result);
                }
            });
            MineApi.getAlbums(editAo, new RetrofitCallback<List<Zily_SecretPicBean>>() {
                @Override
                public void onSuccess(List<Zily_SecretPicBean> result) {
                    showAlbums(result);
                }
            });
            // The local profile has one cover, the user's head image, so renderProfile first shows
            // a one-item album; whichever of that render and the getAlbums response reaches
            // showAlbums last decides the album row.
            Zily_GoddessDetail goddessDetail = new Zily_GoddessDetail();
            List<String> list = new ArrayList<>();
            list.add(userInfoBean.headImg);
            goddessDetail.setDescription(userInfoBean.extendInfo);
            goddessDetail.setNickName(userInfoBean.nickname);
            // getAge() must return a decimal integer string here; anything else makes
            // Integer.parseInt throw NumberFormatException while the dialog is still being
            // constructed.
            goddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
            goddessDetail.setDescription(userInfoBean.extendInfo);
            goddessDetail.setGender(userInfoBean.sex);
            goddessDetail.setHeadImg(userInfoBean.headImg);
            goddessDetail.setCovers(list);
            this.goddessDetail = goddessDetail;
            renderProfile();

        } else {
            // Other users' profiles come from the server, and their comments are requested once
            // the detail arrives.
            fetchGoddessDetail(String.valueOf(anchorUserId));
        }
    }

    private void showSecrets(List<Zily_SecretPicBean> result) {
        if (secretAdapter != null) {
            // A null or empty result hides both the title and the row; the list is still handed to
            // the adapter so that earlier items are replaced.
            if (result == null || result.isEmpty()) {
                secretTitleLayout.setVisibility(View.GONE);
                secretRecyclerView.setVisibility(View.GONE);
            } else {
                secretTitleLayout.setVisibility(View.VISIBLE);
                secretRecyclerView.setVisibility(View.VISIBLE);
                // The count text is the list size, so three secret items show "3".
                secretCountText.setText(String.valueOf(result.size()));
            }
            secretAdapter.setNewData(result);
        }
    }


    private void showAlbums(List<Zily_SecretPicBean> result) {
        if (albumAdapter != null) {
            if (result == null || result.isEmpty()) {
                albumRecyclerView.setVisibility(View.GONE);
                albumTitleLayout.setVisibility(View.GONE);
            } else {
                albumRecyclerView.setVisibility(View.VISIBLE);
                albumTitleLayout.setVisibility(View.VISIBLE);
                albumCountText.setText(String.valueOf(result.size()));
            }
            albumAdapter.setNewData(result);
        }
    }

    private void fetchGoddessDetail(String userId) {
        Zily_EditAo zily_editAo = new Zily_EditAo();
        zily_editAo.userId = userId;
        zily_editAo.appId = appId;
        zily_editAo.consumerAppId = AppConfig.getAppId();
        // Sends the viewed user's id and app id together with the viewer's app id, user id and
        // token, all read from storage at call time.
        zily_editAo.consumerUserId = UserStorage.getRegisterBean(mContext).userInfo.userId;
        zily_editAo.token = UserStorage.getRegisterBean(mContext).token;
        MineApi.getGoddessDetail(zily_editAo, new RetrofitCallback<Zily_GoddessDetail>() {
            @Override
            public void onSuccess(Zily_GoddessDetail result) {
                // A null detail falls back to a profile built from the logged-in user's own stored
                // info, the same shape getData builds for isSelf.
                if (result == null) {
                    Zily_GoddessDetail goddessDetail = new Zily_GoddessDetail();
                    List<String> list = new ArrayList<>();
                    list.add(userInfoBean.headImg);
                    goddessDetail.setDescription(userInfoBean.extendInfo);
                    goddessDetail.setNickName(userInfoBean.nickname);
                    goddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
                    goddessDetail.setDescription(userInfoBean.extendInfo);
                    goddessDetail.setGender(userInfoBean.sex);
                    goddessDetail.setHeadImg(userInfoBean.headImg);
                    goddessDetail.setCovers(list);
                    GoddessDetailDialog.this.goddessDetail = goddessDetail;
                } else {
                    GoddessDetailDialog.this.goddessDetail = result;
                }
                // goddessDetail is set before both calls because rendering and the comment
                // callback read it, the latter for its comment tags.
                bindAccountAndShow();
                loadFirstComments();
            }
        });
    }

    /**
     * Page counter for comments; loadFirstComments sends it unchanged, while loadMoreComments
     * sends it and then advances it.
     */
    int pageNo = 1;

    private void loadFirstComments() {
        Zily_EditAo zily_editAo = new Zily_EditAo();
        zily_editAo.page = pageNo;
        // Asks for 20 comments of page pageNo, which is 1 unless loadMoreComments ran first.
        zily_editAo.pageSize = 20;
        zily_editAo.userId = anchorUserId;
        zily_editAo.appId = appId;
        MineApi.getComments(zily_editAo, new RetrofitCallback<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>() {
            @Override
            public void onSuccess(Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>> result) {
                // The comments block stays visible if either comments or comment tags exist: with
                // 0 comments and 2 tags it shows, and with a null result and no tags it is hidden.
                boolean contentNoEmpty = false;
                boolean tagNoEmpty = false;
                if (result != null) {
                    showComments(result.getData());
                    contentNoEmpty = result.getData() != null && result.getData().size() > 0;
                }
                tagNoEmpty = goddessDetail.getCommentTag() != null && goddessDetail.getCommentTag().size() > 0;
                if (!contentNoEmpty && !tagNoEmpty) {
                    commentsLayout.setVisibility(View.GONE);
                } else {
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadMoreComments() {
        Zily_EditAo zily_editAo = new Zily_EditAo();
        // The post-increment sends the current value and then advances it: with pageNo at 1, this
        // request asks for page 1 and leaves pageNo at 2.
        zily_editAo.page = pageNo++;
        zily_editAo.pageSize = 20;
        zily_editAo.userId = anchorUserId;
        zily_editAo.appId = appId;
        MineApi.getComments(zily_editAo, new RetrofitCallback<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>() {
            @Override
            public void onSuccess(Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>> result) {
                // A null or empty page ends load-more on the adapter and adds nothing.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    if (commentAdapter != null)
                        commentAdapter.loadMoreEnd();
                    return;
                }
                if (commentAdapter != null) {
                    // Only a page whose wrapper reports more pages is appended; a page flagged as
                    // the last ends load-more without adding its items.
                    if (result.isHasMore()) {
                        commentAdapter.loadMoreComplete();
                        commentAdapter.addData(result.getData());
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    private void renderProfile() {
        // The dialog may outlive the activity that was current at construction; once that activity
        // is finishing or destroyed, nothing is rendered.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // Header fields, albums, secrets and tags are filled only when the covers list is
        // non-null; the action area below is set up either way.
        if (goddessDetail.getCovers() != null) {

            descriptionText.setText(goddessDetail.getDescription());
            ageText.setText(String.valueOf(goddessDetail.getAge()));

            // A verifyFlag of 1 shows the verified badge. The guide is posted to a later main-loop
            // turn so the badge it anchors to can be laid out first.
            verifiedView.setVisibility(goddessDetail.verifyFlag == 1 ? View.VISIBLE : View.GONE);
            if (goddessDetail.verifyFlag == 1) {
                distanceText.post(new Runnable() {
                    @Override
                    public void run() {
                        showAnchorGuide();
                    }
                });
            }

            // The distance shows only when it is non-empty and not the literal text "null"; the
            // text is set either way, so "3.2" becomes "3.2km".
            if(!TextUtils.isEmpty(goddessDetail.distance) && !TextUtils.equals("null", goddessDetail.distance)){
                distanceText.setVisibility(View.VISIBLE);
            } else {
                distanceText.setVisibility(View.GONE);
            }
            distanceText.setText(goddessDetail.distance + "km");

            // A gender of 0 selects the female icon; every other value gets the male icon.
            if (goddessDetail.getGender() == 0) {
                ((ImageView) findViewById(R.id.iv_age)).setImageResource(R.drawable.live_onetoone_female_n);
            } else {
                ((ImageView) findViewById(R.id.iv_age)).setImageResource(R.drawable.live_onetoone_male_n);
            }
            sexText.setText(String.valueOf(goddessDetail.getAge()));
            if (!TextUtils.isEmpty(goddessDetail.tag)) {

                tagText.setVisibility(View.GONE);
                tagText.setText(goddessDetail.tag);
            } else {
                tagText.setVisibility(View.GONE);
            }

            // An empty head image URL falls back to the profile's cover image.
            if (com.quvideo.xiaoying.common.Utils.isEmpty(goddessDetail.getHeadImg())) {
                ImageLoader.loadImage(headImageView, goddessDetail.getCover());
            } else {
                ImageLoader.loadImage(headImageView, goddessDetail.getHeadImg());
            }
            titleText.setText(goddessDetail.getNickName());
            nameText.setText(goddessDetail.getNickName());
            // Each cover URL becomes an album entry, so covers ["a.jpg", "b.jpg"] give a two-item
            // album row with the count "2".
            List<String> imgs = goddessDetail.getCovers();
            List<Zily_SecretPicBean> list = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                Zily_SecretPicBean secretPicBean = new Zily_SecretPicBean(imgs.get(i));
                list.add(secretPicBean);
            }
            showAlbums(list);
            showSecrets(goddessDetail.getSecrets());
            showTags(goddessDetail.getCommentTag());
        }
        // editable hides the actions. Otherwise the region text and flag appear when present, and
        // isSelf decides whether the edit icon (used as report) and the actions show.
        if (editable) {
            actionButtonsLayout.setVisibility(View.GONE);
            mIvEdit.setImageResource(R.drawable.live_onetoone_edit_goddess);
        } else {
            if (!TextUtils.isEmpty(goddessDetail.getRegionName())) {
                cityText.setVisibility(View.VISIBLE);
                cityText.setText(goddessDetail.getRegionName());
            }
            if (!TextUtils.isEmpty(goddessDetail.flagUrl)) {
                ImageLoader.loadImage(cityFlagImage, goddessDetail.flagUrl);
            }
            if (isSelf) {
                mIvEdit.setVisibility(View.GONE);
                actionButtonsLayout.setVisibility(View.GONE);
            } else {
                mIvEdit.setVisibility(View.VISIBLE);
                mIvEdit.setImageResource(R.drawable.iv_report);
                actionButtonsLayout.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the branch above and sets actionButtonsLayout visibility again, so its rules
        // decide the final state of the action buttons.
        updateActionVisibility();
        if (!profileOpenTracked) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_anchor_profile_open_success", null);
            profileOpenTracked = true;
        }
    }

    private void updateActionVisibility() {
        if (goddessDetail == null) {
            return;
        }
        // The rules apply in order and later ones win. A liked profile shows the action buttons
        // and an unliked one shows the like row; an anchor viewer or one with payStatus 1 gets the
        // buttons regardless; the viewer's own profile hides both. For example, a paying viewer on
        // an unliked profile sees the buttons.
        if (LikeHelper.isLiked(goddessDetail.vsId)) {
            actionButtonsLayout.setVisibility(View.VISIBLE);
            likeParentView.setVisibility(View.GONE);
        } else {
            actionButtonsLayout.setVisibility(View.GONE);
            likeParentView.setVisibility(View.VISIBLE);
        }
        UserInfoBean userInfo = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        // Because of short-circuit evaluation, getAccountDetail is read only when the viewer is
        // not an anchor.
        if (userInfo != null && (userInfo.isAnchor() || UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1)) {
            actionButtonsLayout.setVisibility(View.VISIBLE);
            likeParentView.setVisibility(View.GONE);
        }
        if (isSelf) {
            actionButtonsLayout.setVisibility(View.GONE);
            likeParentView.setVisibility(View.GONE);
        }

        // Looked up here because the like tap handler also uses this view for its click animation.
        likeGuideView = (SimpleDraweeView) findViewById(R.id.iv_like_guide);
        // 首次进入时展示点赞引导动画
        if (PrefUtils.getBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", true)) {
            likeGuideView.setVisibility(View.VISIBLE);
            ImageLoader.loadAnimation(R.drawable.animation_like, likeGuideView);
            // The pref is cleared right after, so the six-second guide plays for the first dialog
            // that reaches this point and not for later ones while the pref stays false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    likeGuideView.clearAnimation();
                    likeGuideView.setVisibility(View.GONE);
                }
            }, 6000);
            PrefUtils.putBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", false);
            // Tapping the guide only installs the like listener on likeImage again; it does not
            // send a like itself.
            likeGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    bindLikeClick();
                }
            });
        }
        // Both listeners are replaced on each call, so repeated renders do not stack handlers.
        bindLikeClick();
        bindDislikeClick();
    }

    private void bindDislikeClick() {
        notLikeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // The caller is notified before the animated dismiss starts.
                if (dislikeListener != null) {
                    dislikeListener.onDislike();
                }
                dismiss();
            }
        });
    }

    public void setOnDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }


    /**
     * Package-private callback the opener receives when the user rejects this profile.
     */
    interface DislikeListener {
        void onDislike();
    }

    /**
     * Set on the first like, so later taps on likeImage do nothing for the life of this dialog.
     */
    private boolean likeSent = false;

    private void bindLikeClick() {
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (likeSent) {
                    return;
                }
                // The guide view also serves as the surface for the click animation.
                likeGuideView.setVisibility(View.VISIBLE);
                ImageLoader.loadAnimation(R.drawable.click_like_animation, likeGuideView);
                // After 1500 ms the dialog closes and the caller is told; without a LikeListener
                // the dialog stays open after the like.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (likeListener != null) {
                            dismiss();
                            likeListener.onLikeComplete();
                        }
                    }
                }, 1500);
                // The toast and the local like record happen at once, before the delayed close;
                // the record written by LikeHelper.saveLike is what updateActionVisibility checks
                // through isLiked.
                ToastUtils.createIconToast(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.like_had_been_sent), R.drawable.iv_like_2).show();
                LikeHelper.saveLike(goddessDetail.vsId);
                likeSent = true;
            }
        });

    }

    public void setOnLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }


    public interface LikeListener {
        void onLikeComplete();
    }


    private void trackLikeClick() {
        if (goddessDetail == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Uses vsId as anchor_id, whereas the other events in this class send the room's user id
        // as anchorid.
        map.put("anchor_id", goddessDetail.vsId);
        map.put("anchorname", goddessDetail.getNickName());
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_anchor_like_click", map);
    }


    private void showActionWithAnimation() {
        likeParentView.setVisibility(View.GONE);
        actionButtonsLayout.setVisibility(View.VISIBLE);
        // Slides the buttons up from one own height below their place over 800 ms, after swapping
        // them in for the like row.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(800);
        actionButtonsLayout.startAnimation(translateAnimation);
    }

    private void showMutualLikeDialog() {
        IRongIMService imService = ServiceLocator.getService(IRongIMService.class);
        // A tip line is sent to the IM conversation with vsId before the dialog appears.
        imService.sendTipContent(String.valueOf(goddessDetail.vsId), AppContextHolder.getContext().getString(R.string.you_like_both));

        // Built on the activity that is current at this moment, which may differ from mActivity.
        final LikeDialog likeDialog = new LikeDialog(ActivityTracker.getInstance().getCurrentActivity());
        likeDialog.setHeadImage(goddessDetail.getHeadImg());
        likeDialog.setContent(String.format(AppContextHolder.getContext().getResources().getString(R.string.like_eachother), goddessDetail.getNickName()));
        likeDialog.show();
        likeDialog.setOnConfirmClickListener(new LikeDialog.OnConfirmClickListener() {
            @Override
            public void onClick() {
                if (goddessDetail == null) {
                    return;
                }
                likeDialog.dismiss();
                // The name and head image for vsId are registered with the IM service before the
                // conversation opens.
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());
                ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
            }
        });
    }

    private void sendLikeRobotEvent() {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        Zily_AppEventInformAo zily_appEventInformAo = new Zily_AppEventInformAo();
        // robotAppId is the viewer's own appId; the extra is JSON of the form
        // {"robotAppId":"<appId>","robotUid":"<vsId>"}.
        zily_appEventInformAo.appId = userInfoBean.appId;
        zily_appEventInformAo.userId = registerBean.userInfo.userId;
        zily_appEventInformAo.event = "user_like_robot";
        Map<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", String.valueOf(goddessDetail.vsId));
        zily_appEventInformAo.extra = new Gson().toJson(map);
        MineApi.informAppEvent(zily_appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Waits 3000 ms after a successful response before showing the mutual-like dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMutualLikeDialog();
                    }
                }, 3000);
            }
        });
    }

    private void showComments(List<Zily_CommentBean> result) {
        if (commentAdapter != null) {
            // %1s only sets a minimum width of one, so values print as they are: serverNum 12 and
            // recommendNum 5 give "12 called, 5 recommended" with both numbers in black.
            String content = String.format("<font color=#000000>%1s</font> called, <font color=#000000>%2s</font> recommended", goddessDetail.serverNum, goddessDetail.recommendNum);
            commentCountText.setText(Html.fromHtml(content));
            commentAdapter.setNewData(result);
        }
    }

    private void showTags(List<TagBean> result) {
        if (tagAdapter != null) {
            tagAdapter.setData(result);
        }
    }


    public interface SimpleClickListener {
        void onClick();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Rapid repeat taps are dropped before userCategory is recomputed or any action runs.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        UserInfoBean userStates = UserStorage.getRegisterBean(mContext).userInfo;
        // Recomputed per click, so the launchers below and later item taps get the viewer's
        // current VIP state.
        userCategory = userStates.isVip()?"vip" : "not vip";
        if (v.equals(mIvBack)) {
            dismiss();
        } else if (v.equals(mIvEdit)) {
            // Editable profiles pass both current photo lists to the editor as ArrayList extras;
            // other profiles open the report popup at the edit icon.
            if (editable) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("albums", (ArrayList<Zily_SecretPicBean>) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList<Zily_SecretPicBean>) secretAdapter.getData());

                mActivity.startActivity(intent);
            } else {
                PopupHelper.showFriendPopWindow(mIvEdit);
            }
        } else if (v.equals(messageButton)) {
            startChat();
        } else if (v.equals(videoButton)) {
            startVideoCall();
        } else if (v.equals(secretTitleLayout)) {
            // A section title tap opens the full photo list for that section with the viewer
            // category and the profile ids.
            if (secretAdapter == null || goddessDetail == null) {
                return;
            }
            ActivityLauncher.startPhotoListActivity(mActivity, (ArrayList<Zily_SecretPicBean>) secretAdapter.getData(),
                AppContextHolder.getContext().getResources().getString(R.string.str_secrets),
                goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory,goddessDetail.getNickName(), from , goddessDetail.vsId);
        } else if (v.equals(albumTitleLayout)) {
            if (albumAdapter == null || goddessDetail == null) {
                return;
            }
            ActivityLauncher.startPhotoListActivity(mActivity, (ArrayList<Zily_SecretPicBean>) albumAdapter.getData(),
                AppContextHolder.getContext().getResources().getString(R.string.str_albums),
                goddessDetail.getAppId()
                , goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from , goddessDetail.vsId);
        }
    }

    private void startChat() {
        if (goddessDetail == null) {
            return;
        }
        // Chat needs both vsId and a nickname; if either is empty, a data error toast shows and
        // nothing else happens.
        if (TextUtils.isEmpty(goddessDetail.vsId) || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(R.string.str_data_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", UserStorage.getRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("from", from);
        map.put("anchorname", goddessDetail.getNickName());
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_chat_click", map);
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }
        // Registers the name and head image for vsId, then opens the conversation from mActivity.
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());
        ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
    }

    private void startVideoCall() {
        if (goddessDetail == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        UserInfoBean userStates = UserStorage.getRegisterBean(mContext).userInfo;
        map.put("user_category", userStates.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("anchorname", goddessDetail.getNickName());
        map.put("from", from);
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_home_anchor_video_click", map);
        AccountAo accountAo = new AccountAo();
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            accountAo.userId = userInfoBean.userId;
        }

        // payStatus 1 goes through CheckBeforeLianMai and any other value goes to goLiveActivity;
        // both pass vsId and the source tag "FromPerson".
        if (UserStorage.getAccountDetail(getContext()).payStatus == 1) {
            ServiceLocator.getService(IArgoraService.class).CheckBeforeLianMai(mActivity, goddessDetail.vsId, "FromPerson");
        } else {
            ServiceLocator.getService(IArgoraService.class).goLiveActivity(mActivity, goddessDetail.vsId, "FromPerson");
        }

        HashMap<String, String> source = new HashMap<>();
        source.put("from", "fromPersonDialog");
        source.put("ohterVsId", goddessDetail.vsId);
        // lastCallSource records that the call started from this dialog.
        UserSessionState.lastCallSource = "fromPersonDialog";
        BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", source);


        // Tells the server about a call started from the details page; the extra carries the
        // viewer's appId as robotAppId and vsId as robotUid, and the response is ignored.
        Zily_AppEventInformAo zily_appEventInformAo = new Zily_AppEventInformAo();
        zily_appEventInformAo.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        zily_appEventInformAo.event = "details_page_call";
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("robotAppId", UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.appId);
        eventMap.put("robotUid", String.valueOf(goddessDetail.vsId));
        zily_appEventInformAo.extra = new Gson().toJson(eventMap);
        MineApi.informAppEvent(zily_appEventInformAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object eventResult) {

            }
        });

    }

    private class AlbumAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {

        public AlbumAdapter(int layoutResId, List<Zily_SecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zily_SecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(R.id.imageView);

            ImageLoader.displayImage(imageView, item.url);
            // Album items are still images, so the play badge is hidden on each bound row.
            helper.getView(R.id.iv_play).setVisibility(View.GONE);
        }
    }

    private class SecretAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {

        public SecretAdapter(int layoutResId, List<Zily_SecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zily_SecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(R.id.imageView);
            // 未解锁的图片显示锁标记并模糊加载
            if (item.isUnlock()) {
                ImageLoader.displayImage(imageView, item.url);
                helper.getView(R.id.iv_lock).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
                ImageLoader.loadBlurImage(item.url, imageView, 5, 50);
            }
            // The play badge marks video items; rows are recycled, so both the lock and play
            // visibilities are set on each bind.
            helper.getView(R.id.iv_play).setVisibility(item.isVideo() ? View.VISIBLE :View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(IndexHolder holder) {
        // headImageView stays null when afterInject returned before binding views, and the event
        // is then ignored.
        if (headImageView != null) {
            userInfoBean = UserStorage.getRegisterBean(mContext).userInfo;
            // Reloads the logged-in user's stored profile into the header and sets anchorUserId to
            // that user's id.
            anchorUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImgUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;
            ImageLoader.loadImage(headImageView, headImgUrl);
            nameText.setText(nickname);
            descriptionText.setText(userInfoBean.extendInfo);
            ageText.setText(age);
            titleText.setText(nickname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(Zily_EventPhotoEdit zily_eventPhotoEdit) {
        // Only lists present in the event replace the current rows; an empty list hides that
        // section.
        if (zily_eventPhotoEdit.albums != null) {
            showAlbums(zily_eventPhotoEdit.albums);
        }
        if (zily_eventPhotoEdit.secrets != null) {
            showSecrets(zily_eventPhotoEdit.secrets);
        }
    }

    public void showAnchorGuide() {
        // Shown at most once while the pref stays true, and skipped when the badge view is null.
        if (PrefUtils.getBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", false)) return;
        if (verifiedView == null) return;
        guidePopup = new PopupWindow(mActivity);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.home_room_guide, null);
        guidePopup.setContentView(contentView);
        guidePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so it takes no focus and ignores outside taps;
        // the 3 s timer closes it.
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setAnimationStyle(R.style.popupwindow_anim_style);
        if (mActivity.isDestroyed() || mActivity.isFinishing()) return;
        // In right-to-left layouts the popup is shifted 170 dp left and end-aligned, otherwise
        // start-aligned; in both cases it sits 2 dp below the badge.
        if (LayoutDirectionUtils.isRtl(mContext)) {
            guidePopup.showAsDropDown(verifiedView, Utils.dpToPixel(mContext, -170), Utils.dpToPixel(mContext, 2), Gravity.END);
        } else {
            guidePopup.showAsDropDown(verifiedView, Utils.dpToPixel(mContext, 0), Utils.dpToPixel(mContext, 2), Gravity.START);
        }
        // 引导显示期间禁止滑动页面
        final CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) findViewById(R.id.coordinatorLayout);
        coordinatorLayout.setCanTouch(false);
        // The pref is set once the popup is shown, so later dialogs skip the guide.
        PrefUtils.putBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", true);
        verifiedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Touch is restored before the activity check, so the layout is unlocked even when
                // the activity is finishing.
                coordinatorLayout.setCanTouch(true);
                if (mActivity.isFinishing() || mActivity.isDestroyed()) return;
                if (guidePopup != null) guidePopup.dismiss();
            }
        }, 3000);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registrations in afterInject and onStart; unregistering here stops events
        // reaching a stopped dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes the guide popup if it is still up, so it does not outlive the dialog.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    public interface ClickConfirmListener {
        void onClick();
    }

    /**
     * Created on the thread running the constructor and bound to its Looper; the like guide, the
     * like close and the mutual-like delays post to it.
     */
    private Handler handler = new Handler();

    /**
     * Has no initializer, so field initialization, which runs before the constructor body, leaves
     * the value the constructor assigns in place.
     */
    private Zily_RoomBean roomBean;
}
