/*
 * Shows a user profile screen and drives chat, video call and like actions from it. afterInject
 * reads the intent extras and binds views, then getData takes one of two paths. For one's own
 * profile it builds goddessDetail from the signed-in user's stored info and fetches that user's
 * secrets and albums; for another user it fetches the detail and then the comments. refreshView
 * copies goddessDetail into the views, and updateLikeButtons then decides whether the like panel
 * or the chat and call buttons show. Album, secret, tag and comment-count views sit in a header
 * inside the comment list, so they all scroll together.
 */
package com.dallavan.zily.zily.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.LayoutDirectionUtils;
import com.dallavan.zily.common.utils.PermissionConstants;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.dialog.LikeDialog;
import com.dallavan.zily.zily.event.IndexHolder;
import com.dallavan.zily.zily.helper.LikeHelper;
import com.dallavan.zily.zily.helper.PopupHelper;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.TagBean;
import com.dallavan.zily.zily.mine.data.Zily_AppEventInformAo;
import com.dallavan.zily.zily.mine.data.Zily_CommentBean;
import com.dallavan.zily.zily.mine.data.Zily_EditAo;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.mine.data.Zily_GoddessDetail;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.mine.edit.EditUserInfoActivity;
import com.dallavan.zily.zily.permission.PermissionRequest;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.dallavan.zily.zily.widget.CommentDivider;
import com.dallavan.zily.zily.widget.CustomCoordinatorLayout;
import com.dallavan.zily.zily.widget.TagCloudLayout;
import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for the back, edit, message and video views and both section titles through
 * onClick. The view fields are filled in afterInject and initHeaderView before getData starts any
 * request.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private ImageView mIvEdit;
    private TextView tvCenterTitle;
    private ImageView ivHeader;
    private TextView tvName;
    private View ivVerified;
    private TextView tvDistance;
    private TextView tvAge;
    private TextView tvDescription;
    private TextView tvSex;
    private ImageView ivMessage;
    private ImageView ivVideo;
    private View actionButtonsLayout;
    private TextView tvCity;

    private RecyclerView recyclerComments;
    private TagCloudLayout tagCloudLayout;
    private TagAdapter tagAdapter;
    /**
     * Id of the profile owner, taken from the "userId" extra. It is compared with the signed-in
     * user's id to set isSelf, and reassigned from storage after an edit or an update event.
     */
    private String userId;
    /**
     * True when the shown profile belongs to the signed-in user. It sends getData down the local
     * path and makes updateLikeButtons hide both the like panel and the call buttons.
     */
    private boolean isSelf = false;
    /**
     * Read once, when the activity object is constructed. startVideoCall checks this snapshot's
     * payStatus, while updateLikeButtons reads the stored account detail again on each call.
     */
    private AccountDetail accountDetail = UserStorage.getAccountDetail(AppContextHolder.getContext());
    private ImageView ivAlbum;
    private ImageView ivSecret;
    private ImageView ivCityFlag;
    private RecyclerView recyclerAlbum;
    private RecyclerView recyclerSecret;
    private LinearLayout albumTitleLayout;
    private LinearLayout secretTitleLayout;
    private TextView tvCommentNums;
    private TextView tvAlbumNums;
    private TextView tvSecretNums;
    private TextView tvTag;

    private AlbumAdapter albumAdapter;
    private SecretAdapter secretAdapter;
    /**
     * Holds the data that refreshView shows, and stays null until getData's local path or the
     * getGoddessDetail callback sets it. refreshView, the loadComments callback and
     * refreshAfterEdit use it without a null check, so they must only run after it is set.
     */
    public Zily_GoddessDetail goddessDetail;
    private LinearLayout commentsLayout;
    private CommentAdapter commentAdapter;
    private String age;
    private String headImgUrl;
    private String nickname;
    int sex;
    /**
     * Comes from the "canEdit" extra. When true, the edit icon shows in every app bar state and a
     * tap opens the editor instead of the report popup.
     */
    public boolean canEdit;
    /**
     * Assigned only in onClick, from the signed-in user's VIP flag. The album and secret item
     * listeners therefore send the value set by the latest click, or null before any click.
     */
    private String userCategory;

    private UserInfoBean userInfoBean;

    /**
     * Matched in onActivityResult, which refreshes the header only when EditUserInfoActivity
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT_USER = 1006;
    public SimpleDraweeView ivLikeGuide;
    /**
     * Guard kept per instance, so the like click plays its animation, sends its reports and saves
     * the like at most once while this screen is open.
     */
    private boolean hasLiked = false;
    public PopupWindow guidePopup;
    public ImageView ivLike;
    public ImageView ivNotLike;
    private View likeParentLayout;
    /**
     * Source tag from the "from" extra. It is forwarded to the picture screens and added to
     * several analytics maps.
     */
    private String from;
    /**
     * Set at the end of afterInject; onDestroy subtracts it from the current time to get the time
     * spent on screen.
     */
    private long createTime;

    /**
     * Comes from the "targetAppId" extra and is sent as appId when fetching the profile detail and
     * its comments.
     */
    private String targetAppId;


    /**
     * Opens the picture pager at the tapped position over the whole album list, then logs an album
     * tap with VIP category, anchor id and name. The cast requires the adapter's list to be an
     * ArrayList, which holds for the list that refreshView builds.
     */
    BaseQuickAdapter.OnItemClickListener albumClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<Zily_SecretPicBean> datas = albumAdapter.getData();
            if (datas != null && !datas.isEmpty()) {
                ArrayList<Zily_SecretPicBean> albums = (ArrayList<Zily_SecretPicBean>) datas;
                ActivityLauncher.startSecretPicturePagerActivity(mActivity, albums, position,
                        AppContextHolder.getContext().getResources().getString(AppR.ResString.str_albums)
                        , goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_category", userCategory);
                hashMap.put("anchorid", userId);
                hashMap.put("anchorname", goddessDetail.getNickName());
                BehaviorTracker.getInstance().onKVEvent(mContext,
                        "Zily_home_anchor_album_photo_click", hashMap);
            }
        }
    };
    /**
     * Works like the album listener, but over the secret list and with the source tag added. The
     * logged event name depends on the tapped item, so a video logs the secrets video event and a
     * photo logs the photo event.
     */
    BaseQuickAdapter.OnItemClickListener secretClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (secretAdapter.getData() != null && !secretAdapter.getData().isEmpty()) {

                ActivityLauncher.startSecretPicturePagerActivity(mActivity, (ArrayList<Zily_SecretPicBean>) secretAdapter.getData(), position,
                        AppContextHolder.getContext().getResources().getString(AppR.ResString.str_secrets)
                        , goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_category", userCategory);
                hashMap.put("anchorid", userId);
                hashMap.put("anchorname", goddessDetail.getNickName());
                hashMap.put("from", from);
                if (secretAdapter.getData().get(position).isVideo()) {
                    BehaviorTracker.getInstance().onKVEvent(mContext,
                            "Zily_home_anchor_secrets_video_click", hashMap);
                } else {
                    BehaviorTracker.getInstance().onKVEvent(mContext,
                            "Zily_home_anchor_secrets_photo_click", hashMap);
                }
            }
        }
    };
    /**
     * Swaps the toolbar icons and the centre title's alpha only when the app bar is fully expanded
     * or fully collapsed; any other state leaves them as they were. With canEdit the edit icon is
     * the same in both states, otherwise the report icon and the more icon alternate.
     */
    AppBarStateChangeListener appBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.EXPANDED) {
                mIvBack.setImageResource(AppR.DrawableIds.live_onetoone_back);
                if (canEdit) {
                    mIvEdit.setImageResource(AppR.DrawableIds.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(AppR.DrawableIds.iv_report);
                }
                tvCenterTitle.setAlpha(0);
                //展开状态
            } else if (state == State.COLLAPSED) {
                mIvBack.setImageResource(AppR.DrawableIds.vivashow_base_icon_title_back_n);
                if (canEdit) {
                    mIvEdit.setImageResource(AppR.DrawableIds.live_onetoone_edit_goddess);
                } else {
                    mIvEdit.setImageResource(AppR.DrawableIds.vidstatus_im_more_n);
                }
                tvCenterTitle.setAlpha(1);

                //折叠状态

            }
        }
    };
    /**
     * One decoration instance is shared by the album and secret lists. It adds an 8 dp gap to the
     * right of every item, the last one included, and draws nothing of its own.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = DensityUtils.dp2px(mContext, 8);
        }
    };

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.live_onetoone_girl_detail;
    }

    @Override
    protected void afterInject() {
        // Extras may be absent. getStringExtra then gives null, and getBooleanExtra gives false
        // for canEdit.
        userId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        targetAppId = getIntent().getStringExtra("targetAppId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        // Without stored registration data there is no signed-in user to compare against or take a
        // token from. The screen then closes before any view is bound.
        RegisterBean registerBean = UserStorage.getRegisterBean(PersonalActivity.this);

        if (registerBean == null) {
            finish();
            return;
        }

        userInfoBean = registerBean.userInfo;
        if (userInfoBean.userId == null) {
            finish();
            return;
        }

        // equals is called on the stored id, which is non-null at this point, so a missing userId
        // extra simply leaves isSelf false.
        if (userInfoBean.userId.equals(userId)) {
            isSelf = true;
        }


        // Every view looked up below belongs to the activity layout. The album, secret, tag and
        // comment-count views are looked up in initHeaderView, inside the header layout.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(AppR.IdRes.appBarLayout);


        mIvBack = (ImageView) findViewById(AppR.IdRes.iv_back);
        tvCenterTitle = (TextView) findViewById(AppR.IdRes.tv_center);
        ivHeader = (ImageView) findViewById(AppR.IdRes.iv_header);
        mIvEdit = (ImageView) findViewById(AppR.IdRes.iv_edit);
        tvName = (TextView) findViewById(AppR.IdRes.tv_name);
        ivVerified = findViewById(AppR.IdRes.tv_verified);
        tvDistance = (TextView) findViewById(AppR.IdRes.tv_discount);
        tvAge = (TextView) findViewById(AppR.IdRes.tv_age);
        tvDescription = (TextView) findViewById(AppR.IdRes.live_onetoone_girl_descript);
        tvSex = (TextView) findViewById(AppR.IdRes.tv_sex);
        ivMessage = (ImageView) findViewById(AppR.IdRes.iv_message);
        ivVideo = (ImageView) findViewById(AppR.IdRes.iv_vedio);
        actionButtonsLayout = findViewById(AppR.IdRes.rl_btn);
        tvCity = (TextView) findViewById(AppR.IdRes.tv_city);
        ivCityFlag = (ImageView) findViewById(AppR.IdRes.iv_city);
        tvTag = (TextView) findViewById(AppR.IdRes.tv_tag);
        ivSecret = (ImageView) findViewById(AppR.IdRes.iv_secret);
        recyclerComments = (RecyclerView) findViewById(AppR.IdRes.recyclerView_comments);
        ivLike = (ImageView) findViewById(AppR.IdRes.iv_like);
        ivNotLike = (ImageView) findViewById(AppR.IdRes.iv_not_like);
        likeParentLayout = findViewById(AppR.IdRes.like_parent);

        mIvBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivVideo.setOnClickListener(this);

        // The offset listener drives the icon and title swaps in appBarListener.
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        // The comment adapter starts with no data. Comments arrive through updateCommentHeader,
        // and the header view added by initHeaderView holds the rest of the profile.
        commentAdapter = new CommentAdapter(AppR.LayoutIds.item_anchor_comment, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerComments.setLayoutManager(layoutManager);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, recyclerComments);
        // CommentDivider is used as the footer view that the adapter shows for its load-more
        // state.
        commentAdapter.setLoadMoreView(new CommentDivider());
        recyclerComments.setAdapter(commentAdapter);

        // Must run after commentAdapter exists, because it attaches the inflated header to it.
        initHeaderView();

        // Registration lets userUpdateEvent and getUpAnchorInfoAo receive events on the main
        // thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        getData();
        createTime = System.currentTimeMillis();

    }

    /**
     * Inflates the profile header with no parent and binds the album, secret and tag views inside
     * it. Both photo lists are set horizontal, with the same item layout and the shared gap
     * decoration. The header is then attached to the comment adapter, which makes the profile and
     * the comments one scrolling list.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(AppR.LayoutIds.live_onetoone_girl_detail_head, null);

        albumTitleLayout = (LinearLayout) headerView.findViewById(AppR.IdRes.ll_album_tilte);
        secretTitleLayout = (LinearLayout) headerView.findViewById(AppR.IdRes.ll_secret_title);
        tvAlbumNums = (TextView) headerView.findViewById(AppR.IdRes.tv_album_nums);
        ivAlbum = (ImageView) headerView.findViewById(AppR.IdRes.iv_album);
        recyclerAlbum = (RecyclerView) headerView.findViewById(AppR.IdRes.recyclerView_album);
        recyclerSecret = (RecyclerView) headerView.findViewById(AppR.IdRes.recyclerView_secret);
        tvSecretNums = (TextView) headerView.findViewById(AppR.IdRes.tv_secret_nums);
        tvCommentNums = (TextView) headerView.findViewById(AppR.IdRes.tv_commont_nums);
        tagCloudLayout = (TagCloudLayout) headerView.findViewById(AppR.IdRes.tagLayout);
        commentsLayout = headerView.findViewById(AppR.IdRes.ll_comments);

        albumTitleLayout.setOnClickListener(this);
        secretTitleLayout.setOnClickListener(this);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(mContext);
        albumLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager secretLayoutManager = new LinearLayoutManager(mContext);
        secretLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerAlbum.setLayoutManager(albumLayoutManager);
        recyclerSecret.setLayoutManager(secretLayoutManager);

        albumAdapter = new AlbumAdapter(AppR.LayoutIds.metu_imageview, null);
        albumAdapter.setOnItemClickListener(albumClickListener);
        recyclerAlbum.setAdapter(albumAdapter);
        recyclerAlbum.addItemDecoration(itemDecoration);

        secretAdapter = new SecretAdapter(AppR.LayoutIds.metu_imageview, null);
        secretAdapter.setOnItemClickListener(secretClickListener);
        recyclerSecret.setAdapter(secretAdapter);
        recyclerSecret.addItemDecoration(itemDecoration);

        tagAdapter = new TagAdapter(mContext, null);
        tagCloudLayout.setAdapter(tagAdapter);

        // Adding the header to the adapter places it above all comment rows, and it stays there
        // when setNewData later replaces the comments.
        commentAdapter.addHeaderView(headerView);
    }

    /**
     * Builds an AccountAo from the stored user id and then calls refreshView. The detail callback
     * reaches it only after goddessDetail has been set.
     */
    private void loadAccountInfo() {
        AccountAo ao = new AccountAo();
        UserInfoBean userInfo = UserStorage.getRegisterBean(PersonalActivity.this).userInfo;
        if (userInfo != null) {
            ao.userId = userInfo.userId;
        }

        refreshView();
    }

    /**
     * For one's own profile no detail request is made. Secrets and albums are fetched with page 1,
     * page size 10 and allAction 1, and the header is built from the stored user info. For any
     * other profile, loadGoddessDetail fetches everything.
     */
    private void getData() {
        if (isSelf) {
            Zily_EditAo ao = new Zily_EditAo();
            ao.userId = userId;
            ao.token = UserStorage.getRegisterBean(PersonalActivity.this).token;
            ao.page = 1;
            ao.pageSize = 10;
            ao.allAction = 1;
            MineApi.getSecrets(ao, new RetrofitCallback<List<Zily_SecretPicBean>>() {
                @Override
                public void onSuccess(List<Zily_SecretPicBean> response) {
                    updateSecrets(response);
                }
            });

            MineApi.getAlbums(ao, new RetrofitCallback<List<Zily_SecretPicBean>>() {
                @Override
                public void onSuccess(List<Zily_SecretPicBean> response) {
                    updateAlbums(response);
                }
            });
            // Builds a detail with a single cover, the stored head image, so refreshAfterEdit can
            // later replace covers[0].
            Zily_GoddessDetail detail = new Zily_GoddessDetail();
            List<String> covers = new ArrayList<>();
            covers.add(userInfoBean.headImg);
            detail.setDescription(userInfoBean.extendInfo);
            detail.setNickName(userInfoBean.nickname);
            // parseInt throws NumberFormatException unless getAge returns a decimal integer string
            // such as "24".
            detail.setAge(Integer.parseInt(userInfoBean.getAge()));
            detail.setDescription(userInfoBean.extendInfo);
            detail.setGender(userInfoBean.sex);
            detail.setHeadImg(userInfoBean.headImg);
            detail.setCovers(covers);
            goddessDetail = detail;
            // Runs right after the assignment above, so goddessDetail is already set when
            // refreshView reads it.
            refreshView();
        } else {
            loadGoddessDetail(String.valueOf(userId));

        }

    }

    /**
     * Shows the secret title and list with the item count when data has items, and hides both for
     * null or empty data. The adapter receives the data in either case.
     */
    private void updateSecrets(List<Zily_SecretPicBean> data) {
        if (secretAdapter != null) {
            if (data != null && !data.isEmpty()) {
                secretTitleLayout.setVisibility(View.VISIBLE);
                recyclerSecret.setVisibility(View.VISIBLE);
                // The count is the size of the list passed in; three items show "3".
                tvSecretNums.setText(String.valueOf(data.size()));
            } else {
                secretTitleLayout.setVisibility(View.GONE);
                recyclerSecret.setVisibility(View.GONE);
            }
            secretAdapter.setNewData(data);
        }
    }

    /**
     * Does for the album title, list and count what updateSecrets does for secrets. refreshView,
     * the getAlbums callback and photo-edit events all replace the album list through this method.
     */
    private void updateAlbums(List<Zily_SecretPicBean> data) {
        if (albumAdapter != null) {
            if (data != null && !data.isEmpty()) {
                recyclerAlbum.setVisibility(View.VISIBLE);
                albumTitleLayout.setVisibility(View.VISIBLE);
                tvAlbumNums.setText(String.valueOf(data.size()));
            } else {
                recyclerAlbum.setVisibility(View.GONE);
                albumTitleLayout.setVisibility(View.GONE);
            }
            albumAdapter.setNewData(data);
        }
    }

    /**
     * Requests the target profile as seen by the signed-in user, sending the consumer app id, the
     * consumer user id and the token. On success goddessDetail is set before the IM user info,
     * refreshView and loadComments run, because all three read it.
     */
    private void loadGoddessDetail(String userId) {
        Zily_EditAo ao = new Zily_EditAo();
        ao.userId = userId;
        ao.appId = targetAppId;
        ao.consumerAppId = AppConfig.getAppId();
        ao.consumerUserId = UserStorage.getRegisterBean(mContext).userInfo.userId;
        ao.token = UserStorage.getRegisterBean(PersonalActivity.this).token;
        MineApi.getGoddessDetail(ao, new RetrofitCallback<Zily_GoddessDetail>() {
            @Override
            public void onSuccess(Zily_GoddessDetail response) {
                // A null response falls back to a detail built from the signed-in user's own
                // stored info, with vsId taken from that user's numeric id.
                if (response == null) {
                    Zily_GoddessDetail detail = new Zily_GoddessDetail();
                    List<String> covers = new ArrayList<>();
                    covers.add(userInfoBean.headImg);
                    detail.setDescription(userInfoBean.extendInfo);
                    detail.setNickName(userInfoBean.nickname);
                    detail.setAge(Integer.parseInt(userInfoBean.getAge()));
                    detail.setDescription(userInfoBean.extendInfo);
                    detail.setGender(userInfoBean.sex);
                    detail.setHeadImg(userInfoBean.headImg);
                    detail.vsId = String.valueOf(userInfoBean.id);
                    detail.setCovers(covers);
                    goddessDetail = detail;

                } else {
                    // A non-null response replaces goddessDetail as a whole, covers, secrets and
                    // comment tags included.
                    goddessDetail = response;
                }


                //更新融云用户信息。
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(
                        goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());
                loadAccountInfo();
                // Comments are requested only after the detail has arrived, because the comment
                // callback reads goddessDetail's comment tags and counts.
                loadComments();
            }
        });
    }


    /**
     * Fetches page pageNo, 20 comments per page, and replaces the comment list with the result.
     * The comments section shows when there is at least one comment or at least one comment tag.
     * For example, zero comments and two tags still show it, and zero of both hides it.
     */
    private void loadComments() {
        Zily_EditAo ao = new Zily_EditAo();
        ao.page = pageNo;
        ao.pageSize = 20;
        ao.userId = userId;
        ao.appId = targetAppId;
        MineApi.getComments(ao, new RetrofitCallback<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>() {
            @Override
            public void onSuccess(Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>> response) {
                boolean shouldShowComment = false;
                if (response != null) {
                    updateCommentHeader(response.getData());
                    if (response.getData() != null && response.getData().size() > 0) {
                        shouldShowComment = true;
                    }
                }
                boolean shouldShowTag = false;
                // Tags come from goddessDetail and not from the comment response, so they can keep
                // the section visible when the response is null.
                if (goddessDetail.getCommentTag() != null && goddessDetail.getCommentTag().size() > 0) {
                    shouldShowTag = true;
                }
                if (shouldShowComment || shouldShowTag) {
                    commentsLayout.setVisibility(View.VISIBLE);
                } else {
                    commentsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Next comment page. loadMoreComments sends the current value and then increments it, so
     * starting from 1 its first request asks for page 1 and leaves 2.
     */
    int pageNo = 1;

    /**
     * Appends the next page of 20 only when the server reports that more remain. When isHasMore is
     * false, or the page is null or empty, the adapter is only told that loading has ended, and
     * nothing is appended.
     */
    private void loadMoreComments() {
        Zily_EditAo ao = new Zily_EditAo();
        ao.page = pageNo++;
        ao.pageSize = 20;
        ao.userId = userId;
        ao.appId = targetAppId;
        MineApi.getComments(ao, new RetrofitCallback<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>() {
            @Override
            public void onSuccess(Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>> response) {
                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    if (commentAdapter != null) {
                        // When more remain, the load-more state is completed first and the rows
                        // are added after it.
                        if (response.isHasMore()) {
                            commentAdapter.loadMoreComplete();
                            commentAdapter.addData(response.getData());
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            commentAdapter.loadMoreEnd();
                        }

                    }
                } else {
                    if (commentAdapter != null) {
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }


    /**
     * Copies goddessDetail into the views and must only run once it is set. The detail block runs
     * only when covers is non-null, while the edit, city and self checks run in every case.
     * updateLikeButtons runs last, so the button visibility it sets overrides what the branches
     * here set.
     */
    private void refreshView() {

        // Callbacks can arrive after the screen has started closing; the views are then left
        // alone.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (goddessDetail.getCovers() != null) {
            tvDescription.setText(goddessDetail.getDescription());
            tvAge.setText(String.valueOf(goddessDetail.getAge()));
            // The badge shows only when verifyFlag is exactly 1; any other value hides it.
            ivVerified.setVisibility(goddessDetail.verifyFlag == 1 ? View.VISIBLE : View.GONE);

            if (goddessDetail.verifyFlag == 1) {
                // Posted to the view's queue so it runs after the current work, once the verified
                // badge that anchors the popup has been laid out.
                tvDistance.post(new Runnable() {
                    @Override
                    public void run() {
                        PersonalActivity.this.showGuidePopup();
                    }
                });
            }

            // Both an empty value and the literal text "null" hide the distance. The text is set
            // either way, so a distance of "3.2" reads "3.2km".
            if (TextUtils.isEmpty(goddessDetail.distance) || TextUtils.equals("null", goddessDetail.distance)) {
                tvDistance.setVisibility(View.GONE);
            } else {
                tvDistance.setVisibility(View.VISIBLE);
            }
            tvDistance.setText(goddessDetail.distance + "km");
            // Gender 0 picks the female icon; every other value picks the male icon.
            if (goddessDetail.getGender() == 0) {
                ImageView ivAge = (ImageView) findViewById(AppR.IdRes.iv_age);
                ivAge.setImageResource(AppR.DrawableIds.live_onetoone_female_n);
            } else {
                ImageView ivAge = (ImageView) findViewById(AppR.IdRes.iv_age);
                ivAge.setImageResource(AppR.DrawableIds.live_onetoone_male_n);
            }
            // tvSex is given the age value, next to the gender icon.
            tvSex.setText(String.valueOf(goddessDetail.getAge()));
            if (!TextUtils.isEmpty(goddessDetail.tag)) {
                tvTag.setVisibility(View.GONE);
                tvTag.setText(goddessDetail.tag);
            } else {
                tvTag.setVisibility(View.GONE);
            }

            // Falls back to the cover when the head image is empty.
            if (Utils.isEmpty(goddessDetail.getHeadImg())) {
                ImageLoader.loadImage(ivHeader, goddessDetail.getCover());
            } else {
                ImageLoader.loadImage(ivHeader, goddessDetail.getHeadImg());
            }

            tvCenterTitle.setText(goddessDetail.getNickName());
            tvName.setText(goddessDetail.getNickName());

            // Each cover URL becomes an album item. updateAlbums replaces the album list, so
            // whichever of this call and a getAlbums callback runs last decides what shows.
            List<String> covers = goddessDetail.getCovers();
            List<Zily_SecretPicBean> secretPicBeans = new ArrayList<>();
            for (int i = 0; i < covers.size(); i++) {
                secretPicBeans.add(new Zily_SecretPicBean(covers.get(i)));
            }

            updateAlbums(secretPicBeans);
            updateSecrets(goddessDetail.getSecrets());
            updateTags(goddessDetail.getCommentTag());

        }
        // With canEdit the call buttons are hidden and the edit icon is forced. Otherwise the city
        // and flag show when present; one's own profile hides the edit icon and the call buttons,
        // and any other profile shows the report icon and the buttons.
        if (canEdit) {
            actionButtonsLayout.setVisibility(View.GONE);
            mIvEdit.setImageResource(AppR.DrawableIds.live_onetoone_edit_goddess);
        } else {
            // City text shows only when the region name is non-empty. An empty name leaves the
            // view's visibility as it was.
            if (!TextUtils.isEmpty(goddessDetail.getRegionName())) {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(goddessDetail.getRegionName());
            }

            if (!TextUtils.isEmpty(goddessDetail.flagUrl)) {
                ImageLoader.loadImage(ivCityFlag, goddessDetail.flagUrl);
            }

            // updateLikeButtons runs next and may change the action buttons' visibility again.
            if (isSelf) {
                mIvEdit.setVisibility(View.GONE);
                actionButtonsLayout.setVisibility(View.GONE);
            } else {
                mIvEdit.setVisibility(View.VISIBLE);
                mIvEdit.setImageResource(AppR.DrawableIds.iv_report);

                actionButtonsLayout.setVisibility(View.VISIBLE);
            }
        }

        updateLikeButtons();

        // The flag is set right after logging, so this fires on the first refresh of each activity
        // instance only.
        if (!profileOpenLogged) {
            BehaviorTracker.getInstance()
                    .onKVEvent(AppContextHolder.getContext(),
                            "Zily_anchor_profile_open_success", null);
            profileOpenLogged = true;
        }


    }

    private boolean profileOpenLogged;

    /**
     * Decides between the like panel and the call buttons, with later rules winning. A liked
     * profile shows the call buttons and an unliked one shows the like panel. An anchor or a
     * paying user (payStatus 1) always gets the call buttons, and one's own profile hides both.
     * For example, an anchor viewing their own profile sees neither.
     */
    private void updateLikeButtons() {
        if (goddessDetail == null) {
            return;
        }
        UserInfoBean userInfo = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        // isLiked reads the like that bindLikeClick saves by vsId.
        if (LikeHelper.isLiked(goddessDetail.vsId)) {
            actionButtonsLayout.setVisibility(View.VISIBLE);
            likeParentLayout.setVisibility(View.GONE);
        } else {
            actionButtonsLayout.setVisibility(View.GONE);
            likeParentLayout.setVisibility(View.VISIBLE);
        }

        if (userInfo != null) {
            // Reads the stored account detail again, unlike startVideoCall, which uses the
            // snapshot taken at construction.
            if (userInfo.isAnchor() ||
                    UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1
            ) {
                actionButtonsLayout.setVisibility(View.VISIBLE);
                likeParentLayout.setVisibility(View.GONE);
            }
        }
        //如果是自己
        if (isSelf) {
            // Both are hidden, so neither liking nor calling is offered on one's own profile.
            actionButtonsLayout.setVisibility(View.GONE);
            likeParentLayout.setVisibility(View.GONE);
        }


        // On the first visit, when the pref is missing or true, the like guide animation plays for
        // 6 seconds and is then hidden. The pref is cleared at once, so later visits skip it.
        ivLikeGuide = (SimpleDraweeView) findViewById(AppR.IdRes.iv_like_guide);
        if (PrefUtils.getBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", true)) {
            ivLikeGuide.setVisibility(View.VISIBLE);

            ImageLoader.loadAnimation(AppR.DrawableIds.animation_like, ivLikeGuide);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivLikeGuide.clearAnimation();
                    ivLikeGuide.setVisibility(View.GONE);
                }
            }, 6000);

            PrefUtils.putBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", false);
            // Tapping the guide only rebinds the like button's listener; it sends no like of its
            // own.
            ivLikeGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    bindLikeClick();
                }
            });
        }
        // Both bindings run on every refresh, and each replaces any listener set earlier.
        bindLikeClick();
        bindNotLikeClick();
    }

    private void bindNotLikeClick() {
        ivNotLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                // Only hides the like panel. Nothing is saved, so the next refresh shows the panel
                // again if the profile is still not liked.
                likeParentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the like handler. It plays the click animation for 1.5 s and then slides in the chat
     * buttons, reports the tap and sends the like event. It also shows a toast and saves the like
     * locally, so a later updateLikeButtons shows the call buttons.
     */
    private void bindLikeClick() {
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                // Any further tap after the first returns here, with no new animation, report or
                // event.
                if (hasLiked) {
                    return;
                }
                ivLikeGuide.setVisibility(View.VISIBLE);
                ImageLoader.loadAnimation(AppR.DrawableIds.click_like_animation, ivLikeGuide);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivLikeGuide.clearAnimation();
                        ivLikeGuide.setVisibility(View.GONE);
                        // The chat buttons appear only after the 1.5 s animation has ended and the
                        // guide has been hidden.
                        showChatButton();
                    }
                }, 1500);
                // The tap report goes to analytics, while sendLikeEvent goes to the server and, on
                // success, leads to the mutual-like dialog.
                reportLikeClick();
                sendLikeEvent();
                ToastUtils.makeWithIcon(AppContextHolder.getContext(),
                        PersonalActivity.this.getString(AppR.ResString.like_had_been_sent),
                        AppR.DrawableIds.iv_like_2).show();
                LikeHelper.saveLike(goddessDetail.vsId);
                hasLiked = true;
            }
        });
    }

    private void reportLikeClick() {
        if (goddessDetail == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("anchor_id", goddessDetail.vsId);
        hashMap.put("anchorname", goddessDetail.getNickName());
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_anchor_like_click", hashMap);
    }

    /**
     * Replaces the like panel with the call buttons and slides them up over 800 ms. The Y offset
     * goes from one full height of the buttons (1.0, relative to self) down to 0.
     */
    private void showChatButton() {
        likeParentLayout.setVisibility(View.GONE);
        actionButtonsLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation
                (Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                        0.0f);
        translateAnimation.setDuration(800);
        actionButtonsLayout.startAnimation(translateAnimation);
    }


    /**
     * Created on the thread that builds the activity, the main thread, so its delayed runnables
     * run there and can touch views.
     */
    Handler handler = new Handler();

    /**
     * Sends a tip into the conversation with vsId saying both users like each other, then shows a
     * dialog with the head image and name. The dialog's confirm button opens that conversation.
     * Any exception is caught, and the dialog then may not appear.
     */
    private void showLikeEachOtherDialog() {

        try {
            ServiceLocator.getService(IRongIMService.class).sendTipContent(
                    String.valueOf(goddessDetail.vsId), getString(AppR.ResString.you_like_both));

            final LikeDialog likeDialog = new LikeDialog(this);
            likeDialog.setHeadImage(goddessDetail.getHeadImg());

            likeDialog.setContent(String.format(
                    getResources().getString(AppR.ResString.like_eachother), goddessDetail.getNickName()));
            likeDialog.show();
            // The listener is set after show(); confirming with a null goddessDetail does nothing,
            // not even dismiss the dialog.
            likeDialog.setOnConfirmClickListener(new LikeDialog.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    if (goddessDetail == null) {
                        return;
                    }
                    likeDialog.dismiss();
                    ServiceLocator.getService(IRongIMService.class).startConversation(
                            PersonalActivity.this.mActivity, goddessDetail.vsId, goddessDetail.getNickName());
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reports a "user_like_robot" event for the signed-in user. Its extra is the Gson JSON of
     * robotAppId, taken from the signed-in user's app id, and robotUid, the shown profile's vsId.
     * Only when the report succeeds does the mutual-like dialog appear.
     */
    private void sendLikeEvent() {
        RegisterBean bean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = bean.userInfo;

        Zily_AppEventInformAo ao = new Zily_AppEventInformAo();
        ao.appId = userInfo.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_like_robot";

        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("robotAppId", userInfo.appId);
        extraMap.put("robotUid", String.valueOf(goddessDetail.vsId));

        ao.extra = new Gson().toJson(extraMap);

        MineApi.reportAppEvent(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // The 3 s delay starts when the server answers, not at the tap, so the toast comes
                // well before the dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLikeEachOtherDialog();
                    }
                }, 3000);
            }
        });
    }


    /**
     * %1s is %s with a minimum width of one, so non-empty values print unchanged. For example,
     * serverNum 12 and recommendNum 5 give "12 called, 5 recommended", with both numbers in black
     * once Html.fromHtml reads the font tags. The given data, null included, replaces the comment
     * list.
     */
    private void updateCommentHeader(List<Zily_CommentBean> data) {
        if (commentAdapter != null) {
            String str = String.format("<font color=#000000>%1s</font> called, <font color=#000000>%2s</font> recommended"
                    , goddessDetail.serverNum, goddessDetail.recommendNum);
            tvCommentNums.setText(Html.fromHtml(str));
            commentAdapter.setNewData(data);
        }
    }

    /**
     * The tag cloud receives the detail's comment tags on every refreshView.
     */
    private void updateTags(List<TagBean> tags) {
        if (tagAdapter != null) {
            tagAdapter.setData(tags);
        }
    }

    /**
     * Every click is tracked first and then dropped if it comes too soon after the previous one.
     */
    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Set before dispatch, so the screens launched below receive the current VIP state.
        userCategory = UserStorage.getRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip";

        if (v.equals(mIvBack)) {
            finish();
        } else if (v.equals(mIvEdit)) {
            if (canEdit) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                // Both adapter lists go to the editor as ArrayList extras, so it starts from the
                // photos shown here; the cast requires the adapter data to be an ArrayList.
                intent.putExtra("albums", (ArrayList<Zily_SecretPicBean>) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList<Zily_SecretPicBean>) secretAdapter.getData());
                startActivityForResult(intent, REQUEST_CODE_EDIT_USER);
            } else {
                // Users who cannot edit get the report popup, anchored to the same icon.
                PopupHelper.showFriendPopWindow(mIvEdit);
            }
        } else if (v.equals(ivMessage)) {
            startChat();

        } else if (v.equals(ivVideo)) {
            startVideoCall();


        } else if (v.equals(secretTitleLayout)) {
            // Opens the full list of secrets; the album branch below does the same for albums.
            if (secretAdapter != null && goddessDetail != null) {
                ActivityLauncher.startPhotoListActivity(mActivity, (ArrayList<Zily_SecretPicBean>) secretAdapter.getData(), AppContextHolder
                        .getContext().getResources().getString(AppR.ResString.str_secrets), goddessDetail.getAppId()
                        , goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);

            }

        } else if (v.equals(albumTitleLayout)) {
            if (albumAdapter != null && goddessDetail != null) {
                ActivityLauncher.startPhotoListActivity(mActivity, (ArrayList<Zily_SecretPicBean>) albumAdapter.getData(),
                        AppContextHolder.getContext().getResources().getString(AppR.ResString.str_albums), goddessDetail.getAppId(),
                        goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);

            }

        }
    }

    /**
     * Needs both vsId and a nickname to open the IM conversation, and shows a data-error toast
     * otherwise. The tap is logged with VIP category, anchor id, source and name before the
     * conversation opens.
     */
    private void startChat() {
        if (goddessDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(goddessDetail.vsId) || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(AppR.ResString.str_data_error);
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_category", UserStorage.getRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        hashMap.put("anchorid", userId);
        hashMap.put("from", from);
        hashMap.put("anchorname", goddessDetail.getNickName());
        BehaviorTracker.getInstance().onKVEvent(this, "Zily_home_anchor_chat_click", hashMap);

        AccountAo ao = new AccountAo();
        UserInfoBean userInfo = UserStorage.getRegisterBean(PersonalActivity.this).userInfo;
        if (userInfo != null) {
            ao.userId = userInfo.userId;
        }
        // The conversation is keyed by vsId, not by the userId extra.
        ServiceLocator.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());

    }

    /**
     * EasyPermissions reports true only when every permission in STORAGE_PERMISSIONS is granted.
     */
    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * Request code 123 matches the annotation, so EasyPermissions can run this method again after
     * a grant with that code. The proxy fragment is added over android.R.id.content with
     * commitNowAllowingStateLoss, so it is attached before this method returns, even if state has
     * already been saved.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionRequest xyPermissionRequest =
                new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002);

        XYPermissionProxyFragment xyPermissionProxyFragment =
                XYPermissionProxyFragment.newInstance(xyPermissionRequest,
                        new XYPermissionProxyFragment.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

                            }
                        });

        getSupportFragmentManager().beginTransaction().add(android.R.id.content, xyPermissionProxyFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Starts a video call with the shown profile. payStatus 1 in the accountDetail snapshot goes
     * through CheckBeforeLianMai, and any other value goes straight to goLiveActivity; both pass
     * the "FromPerson" tag.
     */
    private void startVideoCall() {

        if (goddessDetail == null) {
            return;
        }

        // Without storage permission it only asks for it and returns. The call is placed by a
        // later tap, once the permission is held.
        if (!hasStoragePermission()) {
            storagePermissionTask();
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_category", UserStorage.getRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        hashMap.put("anchorid", userId);
        hashMap.put("anchorname", goddessDetail.getNickName());
        hashMap.put("from", from);
        BehaviorTracker.getInstance().onKVEvent(this, "Zily_home_anchor_video_click", hashMap);

        AccountAo ao = new AccountAo();
        UserInfoBean userInfo = UserStorage.getRegisterBean(PersonalActivity.this).userInfo;
        if (userInfo != null) {
            ao.userId = userInfo.userId;
        }

        if (accountDetail.payStatus == 1) {
            ServiceLocator.getService(IArgoraService.class).CheckBeforeLianMai(
                    mActivity, goddessDetail.vsId, "FromPerson");
        } else {
            ServiceLocator.getService(IArgoraService.class).goLiveActivity(mActivity,
                    goddessDetail.vsId, "FromPerson");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("from", "fromPersonActivity");
        params.put("ohterVsId", goddessDetail.vsId);
        // Stores the call source in static session state, which outlives this screen.
        UserSessionState.lastCallSource = "fromPersonActivity";
        BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", params);


        // A "details_page_call" event is reported for the signed-in user with the same robot keys
        // as the like event, and its result is ignored.
        Zily_AppEventInformAo ao1 = new Zily_AppEventInformAo();
        ao1.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        ao1.event = "details_page_call";

        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("robotAppId", UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.appId);
        extraMap.put("robotUid", String.valueOf(goddessDetail.vsId));

        ao1.extra = new Gson().toJson(extraMap);
        MineApi.reportAppEvent(ao1, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one's own profile can come back from the editor.
        if (!isSelf) {
            return;
        }

        if (requestCode == REQUEST_CODE_EDIT_USER) {
            if (resultCode == RESULT_OK) {
                // The fields are reloaded from the stored user info before refreshAfterEdit reads
                // them.
                userInfoBean = UserStorage.getRegisterBean(PersonalActivity.this).userInfo;
                userId = userInfoBean.userId;
                nickname = userInfoBean.nickname;
                age = userInfoBean.getAge();
                headImgUrl = userInfoBean.headImg;
                sex = userInfoBean.sex;
                refreshAfterEdit();
            }
        }
    }

    /**
     * Delivered on the main thread. The ivHeader check skips events that arrive before afterInject
     * has bound the views. The handler writes the signed-in user's stored info into the header
     * whichever profile is shown, and it reassigns userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(IndexHolder indexHodler) {
        if (ivHeader != null) {
            userInfoBean = UserStorage.getRegisterBean(PersonalActivity.this).userInfo;
            userId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImgUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;
            // The age text goes in as a String here, not through String.valueOf of an int as in
            // refreshView.
            ImageLoader.loadImage(ivHeader, headImgUrl);
            tvName.setText(nickname);
            tvDescription.setText(userInfoBean.extendInfo);
            tvAge.setText(age);
            tvCenterTitle.setText(nickname);
        }
    }

    /**
     * A null list in the event leaves that section unchanged. An empty list hides it through
     * updateAlbums or updateSecrets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(Zily_EventPhotoEdit event) {
        if (event.albums != null) {
            updateAlbums(event.albums);
        }

        if (event.secrets != null) {
            updateSecrets(event.secrets);
        }
    }

    /**
     * Replaces covers[0] with the new head image, so covers must not be empty; the local build in
     * getData puts the old head image there. Anchors then reload their full detail from the
     * server.
     */
    private void refreshAfterEdit() {
        // remove then add at index 0 keeps every other cover in place while swapping the first
        // one.
        goddessDetail.getCovers().remove(0);
        goddessDetail.getCovers().add(0, headImgUrl);
        goddessDetail.setHeadImg(headImgUrl);
        if (Utils.isEmpty(goddessDetail.getHeadImg())) {
            ImageLoader.loadImage(ivHeader, goddessDetail.getCover());
        } else {
            ImageLoader.loadImage(ivHeader, goddessDetail.getHeadImg());
        }
        tvName.setText(nickname);
        tvCenterTitle.setText(nickname);
        tvDescription.setText(userInfoBean.extendInfo);
        tvAge.setText(age);
        // Anchors reload their full detail, which replaces goddessDetail and runs refreshView and
        // loadComments again.
        if (userInfoBean.isAnchor()) {
            loadGoddessDetail(this.userId);
        }
    }


    /**
     * Album cells load the picture directly and always hide the play icon.
     */
    private class AlbumAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {
        public AlbumAdapter(int layoutResId, List<Zily_SecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zily_SecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(AppR.IdRes.imageView);
            ImageLoader.loadPicture(imageView, item.url);
            helper.getView(AppR.IdRes.iv_play).setVisibility(View.GONE);
        }
    }

    /**
     * Locked secrets show a blurred image with the lock icon, and unlocked ones show the plain
     * picture with the lock hidden.
     */
    private class SecretAdapter extends BaseQuickAdapter<Zily_SecretPicBean, BaseViewHolder> {
        public SecretAdapter(int layoutResId, List<Zily_SecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zily_SecretPicBean item) {
            CamdyImageView imageView = (CamdyImageView) helper.getView(AppR.IdRes.imageView);
            if (item.isUnlock()) {
                ImageLoader.loadPicture(imageView, item.url);
                helper.getView(AppR.IdRes.iv_lock).setVisibility(View.GONE);
            } else {
                helper.getView(AppR.IdRes.iv_lock).setVisibility(View.VISIBLE);
                ImageLoader.loadBlurred(item.url, imageView, 5, 50);
            }
            // The play icon follows isVideo whether the item is locked or not.
            helper.getView(AppR.IdRes.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event delivery stops before the screen-view event is built.
        EventBus.getDefault().unregister(this);
        HashMap<String, String> map = new HashMap<>();
        // Time on screen in whole seconds, truncated. For example, 95,400 ms gives "95". createTime
        // is set at the end of afterInject.
        map.put("time", String.valueOf((System.currentTimeMillis() - createTime) / 1000));
        // Anchor fields are added only when a detail with a non-empty vsId was loaded; otherwise
        // only the time is sent.
        if (goddessDetail != null && !TextUtils.isEmpty(goddessDetail.vsId)) {
            map.put("anchor_id", goddessDetail.vsId);
            map.put("anchorname", goddessDetail.getNickName());
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_anchor_screenview", map);
    }


    /**
     * Shows the guide popup under the verified badge, unless the stored flag is already set or the
     * badge view is missing. The flag is written only when the popup is actually shown, so a
     * closing screen does not use up the guide.
     */
    public void showGuidePopup() {
        if (PrefUtils.getBoolean(this, "PREF_ANCHOR_GUIDE_MICRO_VIEW", false)) {
            //只显示一次。
            return;
        }
        if (ivVerified == null) {
            return;
        }
        // The popup is not focusable and ignores outside touches, so it stays until the 3 s
        // runnable or onStop dismisses it.
        guidePopup = new PopupWindow(this);
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(AppR.LayoutIds.home_room_guide, null);
        guidePopup.setContentView(view);
        guidePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setAnimationStyle(AppR.StyleIds.popupwindow_anim_style);
        if (!isDestroyed() && !isFinishing()) {
            if (LayoutDirectionUtils.isRtl(mContext)) {
                // In right-to-left layouts the popup is shifted 170 dp left with END gravity;
                // left-to-right layouts use no shift and START gravity. In both cases it sits 2 dp
                // below the badge.
                guidePopup.showAsDropDown(ivVerified, Utils.dpToPixel(mContext, -170), Utils.dpToPixel(mContext, 2), Gravity.END);
            } else {
                guidePopup.showAsDropDown(ivVerified, Utils.dpToPixel(mContext, 0), Utils.dpToPixel(mContext, 2), Gravity.START);
            }
            final CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) findViewById(AppR.IdRes.coordinatorLayout);
            // Touches on the coordinator are blocked for the 3 s the popup shows. They are
            // re-enabled before the finishing check, so the layout is not left locked even when
            // the screen is closing.
            coordinatorLayout.setCanTouch(false);
            PrefUtils.putBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", true);
            ivVerified.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coordinatorLayout.setCanTouch(true);
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (guidePopup != null) {
                        guidePopup.dismiss();
                    }
                }
            }, 3000);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the guide popup when the screen stops. The delayed dismiss in showGuidePopup
        // then finds it already closed.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }
}
