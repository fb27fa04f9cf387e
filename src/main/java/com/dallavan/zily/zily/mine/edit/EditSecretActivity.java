/*
 * Lets the user manage a grid of secret photo or video slots, limited to maxCovers, and sends each
 * change to the server as soon as it is made. afterInject fills the grid from the intent extra.
 * loadCovers then replaces that list with the server's, trimmed or padded with placeholder entries
 * to exactly maxCovers. Tapping a slot records selectedPosition and opens the picker once storage
 * permission is granted; a picked image is uploaded directly, while a picked video has a frame
 * extracted and saved, then the video and the frame are uploaded in turn. saveCover then swaps
 * that slot through updateSecrets, and the close icon deletes a slot the same way. When the user
 * leaves after any successful change, the non-placeholder entries are posted on EventBus before
 * the screen finishes.
 */
package com.dallavan.zily.zily.mine.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.PermissionConstants;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.common.utils.ThreadUtils;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.helper.OssUploadHelper;
import com.dallavan.zily.zily.helper.OssUploadListener;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_EditAo;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.mine.helper.TitleBarHelper;
import com.dallavan.zily.zily.mine.helper.adapter.AnchorImageAdapter;
import com.dallavan.zily.zily.mine.helper.adapter.SpaceItemDecoration;
import com.dallavan.zily.zily.permission.PermissionRequest;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.dallavan.zily.zily.widget.picker.ImagePicker;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.mobile.component.oss.OssClient;
import com.quvideo.vivashow.library.commonutils.BitmapUtils;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * edit secrets
 */
public class EditSecretActivity extends BaseActivity implements View.OnClickListener {

    //covers
    public List<Zily_SecretPicBean> covers;
    public RecyclerView recyclerView;
    public AnchorImageAdapter coverAdapter;
    /**
     * Set to true after any successful delete or replace on the server; back navigation posts the
     * updated list only when it is true.
     */
    public boolean coversChanged;

    private UserInfoBean userInfo;
    /**
     * Upper bound on the number of slots: loadCovers trims the server list to this size and pads
     * it with placeholders up to it.
     */
    private int maxCovers = 1;

    private RegisterBean registerBean;

    private ImagePicker imagePicker;
    private String selectedImagePath;
    /**
     * Last video frame handed to onVideoFrameReady; the previous frame is recycled when a new one
     * replaces it.
     */
    private Bitmap currentFrame = null;
    /**
     * Index of the slot last tapped in the grid; saveCover reads it both when building the request
     * and again in the success callback, and onClick reuses whatever value was set last.
     */
    private int selectedPosition;

    public String TAG = "upLoad";

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_edit_anchor_info;
    }

    @Override
    protected void afterInject() {

        // The OSS client is initialised before the early returns below, so it runs even when user
        // info is missing.
        OssClient.init(getApplicationContext(), null);

        // Raw cast of the list passed by the caller, which is null if the extra is absent; it is
        // only a first value, since loadCovers later replaces it with the server result.
        covers = (ArrayList) getIntent().getSerializableExtra("secrets");

        registerBean = UserStorage.getRegisterBean(this);
        // Without a stored registration the rest of setup, including the picker and the adapter,
        // is skipped, so later code must cope with imagePicker being null.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        initImagePicker();
        //title bar
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.setTitle(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_edit));
        titleBarHelper.hideSave();
        recyclerView = findViewById(AppR.IdRes.recyclerView);

        TextView photo = findViewById(AppR.IdRes.tv_photo);
        photo.setText(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_secrets));
        /* recyclerView */
        int space = ScreenUtils.dp2px(this, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space, space, space));
        // Three-column grid with 4 dp of spacing on every side of each cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        coverAdapter = new AnchorImageAdapter(covers, true);
        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remember which slot was tapped before opening the picker, because the upload
                // result is written back to this index.
                selectedPosition = position;
                openPicker();
            }
        });
        coverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the close icon inside a cell triggers deletion; other child clicks are
                // ignored.
                if (view.getId() == AppR.IdRes.iv_close) {

                    LoadingDialog.create(mContext).show();

                    // A deletion is sent as an update whose deleteId is the slot's id and whose
                    // single edit item carries only the slot's sort, with no address.
                    Zily_EditAo editAo = new Zily_EditAo();
                    // Credentials are read again from UserStorage here rather than taken from the
                    // registerBean field.
                    editAo.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
                    editAo.token = UserStorage.getRegisterBean(mContext).token;
                    List<Zily_EditAo.EditItem> editItemList = new ArrayList<>();
                    Zily_EditAo.EditItem editItem = new Zily_EditAo.EditItem();
                    editItem.sort = covers.get(position).sort;
                    editItem.flag = 0;
                    editItem.type = 0;
                    editItemList.add(editItem);
                    Gson gson = new Gson();
                    editAo.deleteId = covers.get(position).id;
                    editAo.newAddress = gson.toJson(editItemList);
                    MineApi.updateSecrets(editAo, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> result) {
                            LoadingDialog.create(mContext).hide();

                            // The success toast is shown only for anchor accounts; the list update
                            // below happens for every user.
                            if (userInfo.isAnchor()) {
                                ToastUtils.showMessage(AppContextHolder.getContext().getString(AppR.ResString.str_success_post));
                            }
                            //表示图片有改变
                            coversChanged = true;
                            if (adapter == null || covers == null) {
                                return;
                            }
                            // Remove the deleted entry and append a placeholder at the end so the
                            // grid keeps the same number of cells; with maxCovers 1, [A] becomes
                            // [placeholder].
                            covers.remove(position);
                            covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL));
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onError(int code, String msg) {
                            // The base callback handles the error first; here only the loading
                            // dialog is hidden, and the list stays unchanged.
                            super.onError(code, msg);
                            LoadingDialog.create(mContext).hide();
                        }
                    });


                }


            }
        });
        recyclerView.setAdapter(coverAdapter);
        // Replaces the intent-supplied list once the server answers; until then the adapter shows
        // whatever came in the extra.
        loadCovers(userInfo.userId);

        //back
        titleBarHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.bytedance.applog.tracker.Tracker.onClick(view);
                // The title bar back button mirrors onBackPressed: it posts the list if something
                // changed, otherwise it just finishes.
                if (coversChanged) {
                    submitCovers();
                } else {
                    finish();
                }
            }
        });

    }

    private void submitCovers() {
        // Collect the real entries and skip placeholder slots, so [A, placeholder] yields [A].
        List<Zily_SecretPicBean> datas = new ArrayList<>();

        if (covers == null) {
            return;
        }

        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AnchorImageAdapter.PLACEHOLDER_URL)) {
                datas.add(covers.get(i));
            }
        }

        ArrayList<Zily_SecretPicBean> list = new ArrayList<>();
        for (Zily_SecretPicBean secretPicBean : datas) {
            list.add(secretPicBean);
        }
        Zily_EventPhotoEdit eventPhotoEdit = new Zily_EventPhotoEdit();
        eventPhotoEdit.secrets = list;
        // Subscribers receive only real entries; the screen then finishes without waiting for
        // them.
        EventBus.getDefault().post(eventPhotoEdit);
        finish();
        Log.e("covers", list.toString());


    }


    private void loadCovers(String userId) {
        // Queries the first page with a page size of 10, well above maxCovers, so the trimming
        // below is what enforces the cap.
        Zily_EditAo editAo = new Zily_EditAo();
        editAo.userId = userId;
        editAo.token = UserStorage.getRegisterBean(this).token;
        editAo.page = 1;
        editAo.pageSize = 10;
        editAo.allAction = 1;
        MineApi.querySecrets(editAo, new RetrofitCallback<List<Zily_SecretPicBean>>() {
            @Override
            public void onSuccess(List<Zily_SecretPicBean> result) {
                // A null result gives maxCovers placeholders, each using its index as sort.
                if (result == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < maxCovers; i++) {
                        covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL, i));
                    }
                } else {
                    covers = result;
                    // drop the covers beyond the allowed count
                    if (covers.size() > maxCovers) {
                        // Remove from the end so earlier indices stay valid; with 3 results and
                        // maxCovers 1, indices 2 then 1 are removed, leaving the first entry.
                        for (int i = covers.size() - 1; i >= maxCovers; i--) {
                            covers.remove(i);
                        }
                    }
                }

                // Pad short lists; an empty result with maxCovers 1 gets one placeholder with sort
                // 0. Placeholder sort values start at 0 no matter how many real entries come
                // before them.
                if (covers.size() < maxCovers) {
                    int placeHolderCount = maxCovers - covers.size();
                    for (int i = 0; i < placeHolderCount; i++) {
                        covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL, i));
                    }
                }

                if (coverAdapter != null) {
                    // Hands the rebuilt list to the adapter, which then shows it instead of the
                    // list from the intent.
                    coverAdapter.setNewData(covers);
                }
            }
        });
    }

    /**
     * Shows a toast when fewer than two covers are set.
     * @return true if fewer than two covers are set
     */
    private boolean checkCoverCount() {
        // Placeholder slots are not counted; [A, placeholder, B] counts 2 and returns false, while
        // [A, placeholder] counts 1, shows the toast and returns true.
        int coverCount = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!AnchorImageAdapter.PLACEHOLDER_URL.equals(covers.get(i).url)) {
                coverCount++;
            }
        }
        if (coverCount < 2) {
            ToastUtils.show(AppR.ResString.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    private void openPicker() {

        // With permission already granted the picker opens at once; otherwise the permission
        // fragment opens it after the grant.
        if (hasStoragePermission()) {
            imagePicker.pick(2);
        } else {
            storagePermissionTask();
        }
    }

    private void initImagePicker() {
        this.imagePicker = new ImagePicker(this);
        this.imagePicker.setPickListener(new ImagePicker.PickListener() {
            @Override
            public void onPick(String filePath) {
                // The path is kept in a field because uploadSelectedImage reads it from there.
                EditSecretActivity.this.selectedImagePath = filePath;
                // The upload is started on the UI thread because it shows a loading dialog first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadSelectedImage();
                    }
                });

            }
        });

        this.imagePicker.setVideoPickListener(new ImagePicker.PickListener() {
            @Override
            public void onPick(final String path) {
                // Frame extraction runs off the main thread.
                ThreadUtils.executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(path);
                            Bitmap frame = media.getFrameAtTime();
                            // A null frame ends the flow with no upload and no dialog.
                            if (frame != null) {
                                onVideoFrameReady(path, frame);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Release is attempted even after a failure, and any exception it
                            // throws is only logged.
                            try {
                                media.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public void onVideoFrameReady(final String path, Bitmap frame) {

        // Recycle the previous frame before replacing it; the new frame is kept until the next
        // video pick.
        if (this.currentFrame != null && !this.currentFrame.isRecycled()) {
            this.currentFrame.recycle();
        }

        this.currentFrame = frame;
        // Saves the frame to the picker's output path on an io thread; the filter drops the event
        // when saving fails, so nothing is uploaded and no dialog appears in that case.
        Flowable.just(this.currentFrame)
                .map(new Function<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap bitmap) throws Exception {
                        // save bitmap as outputPath
                        return BitmapUtils.saveBitmap(bitmap, EditSecretActivity.this.imagePicker.getOutputPath());
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean saved) throws Exception {
                        return saved;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        // The consumer runs on the io thread, so the upload is posted back to the
                        // UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EditSecretActivity.this.uploadVideoCover(path, EditSecretActivity.this.imagePicker.getOutputPath());
                            }
                        });
                    }
                });
    }

    private void uploadSelectedImage() {
        // Skip the upload when the activity is closing, since a dialog cannot be shown then.
        if (!isFinishing() && !isDestroyed()) {
            LoadingDialog.create(mContext).show();
            OssUploadHelper.getInstance().uploadHeadImage(selectedImagePath, new OssUploadListener() {
                @Override
                public void onUploadSuccess(String objectKey, final String fileUrl) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The upload callback can arrive after the user has left the screen;
                            // the result is then dropped and no server update is made.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // Type 0 marks an image, so there is no video address.
                            saveCover(fileUrl, 0, "");
                        }
                    });

                }

                @Override
                public void onUploadFailed(String objectKey, int errorCode, String errorDesc) {


                    // Failure callbacks are moved to the main thread before the toast and dialog
                    // are touched.
                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean data) throws Exception {
                            Toast.makeText(mContext, AppR.ResString.str_network_error, Toast.LENGTH_SHORT).show();
                            LoadingDialog.create(mContext).hide();
                        }
                    });
                }

            });
        }
    }

    private void uploadVideoCover(final String path, final String outputPath) {
        if (!isDestroyed() && !isFinishing()) {
            LoadingDialog.create(mContext).show();
            // Two uploads run in sequence: first the video, then, only after it succeeds, the
            // saved frame image; a failure at either stage shows the network error and stops.
            OssUploadHelper.getInstance().uploadHeadVideo(path, new OssUploadListener() {

                @Override
                public void onUploadSuccess(String objectKey, final String fileUrl) {
                    // upload the cover frame once the video is uploaded
                    OssUploadHelper.getInstance().uploadHeadImage(outputPath, new OssUploadListener() {
                        @Override
                        public void onUploadSuccess(String objectKey, String figureUrl) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    // The frame URL becomes the slot's address and the video URL
                                    // its videoAddress, with type 1 for video.
                                    EditSecretActivity.this.saveCover(figureUrl, 1, fileUrl);
                                }
                            });
                        }

                        @Override
                        public void onUploadFailed(String objectKey, int errorCode, String errorDesc) {

                            Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean data) throws Exception {
                                    Toast.makeText(mContext, AppR.ResString.str_network_error, Toast.LENGTH_SHORT).show();
                                    LoadingDialog.create(mContext).hide();
                                }
                            });
                        }
                    });

                }

                @Override
                public void onUploadFailed(String objectKey, int errorCode, String errorDesc) {

                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean data) throws Exception {
                            Toast.makeText(mContext, AppR.ResString.str_network_error, Toast.LENGTH_SHORT).show();
                            LoadingDialog.create(mContext).hide();
                        }
                    });
                }
            });

        }
    }


    private void saveCover(final String fileUrl, final int type, String videoAddress) {
        // The loading dialog is shown again here; it is hidden on success or on error.
        LoadingDialog.create(mContext).show();
        Zily_EditAo editAo = new Zily_EditAo();
        editAo.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
        editAo.token = UserStorage.getRegisterBean(mContext).token;
        List<Zily_EditAo.EditItem> editItemList = new ArrayList<>();
        Zily_EditAo.EditItem editItem = new Zily_EditAo.EditItem();
        // sort and id both come from the slot at selectedPosition, so selectedPosition must still
        // point at the slot the user picked when this runs.
        editItem.sort = covers.get(selectedPosition).sort;
        // videoAddress is set only for video uploads, where it is non-empty.
        if (!TextUtils.isEmpty(videoAddress)) {//视频地址
            editItem.videoAddress = videoAddress;
        }
        editItem.address = fileUrl;
        editItem.flag = 0;
        editItem.type = type;//type:0图片 1视频
        editItemList.add(editItem);
        Gson gson = new Gson();
        editAo.deleteId = covers.get(selectedPosition).id;
        editAo.newAddress = gson.toJson(editItemList);

        MineApi.updateSecrets(editAo, new RetrofitCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // A late response after the screen closed changes nothing locally.
                if (isFinishing() || isDestroyed()){
                    return;
                }
                if (userInfo.isAnchor()) {
                    ToastUtils.showMessage(AppContextHolder.getContext().getString(AppR.ResString.str_success_post));
                }
                LoadingDialog.create(mContext).hide();

                //表示图片有改变
                coversChanged = true;
                //adapter ==null,coversPosition not change
                if (coverAdapter == null || covers == null) {
                    return;
                }

                // The local entry is rebuilt from the URL, which for a video is the frame image
                // URL; its id and type are set below.
                Zily_SecretPicBean data = new Zily_SecretPicBean(fileUrl);
                if (result != null) {
                    // The server returns new ids as a comma-separated string and the first one is
                    // taken, so "41,42" gives id "41".
                    String addIds = result.get("addIdAll");
                    String[] ids = addIds.split(",");
                    data.id = ids[0];

                }
                // Replace in place at the same index, unlike deletion, which appends a placeholder
                // at the end.
                covers.remove(selectedPosition);

                data.setType(type);
                covers.add(selectedPosition, data);
                coverAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LoadingDialog.create(mContext).hide();
            }
        });

    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // Rapid repeat taps are ignored. This path opens the picker without updating
        // selectedPosition, so the result goes to the slot tapped last.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        openPicker();
    }

    @Override
    public void onBackPressed() {
        // submitCovers already calls finish; the default back handling runs afterwards either way.
        if (coversChanged) {
            submitCovers();
        }
        super.onBackPressed();
    }

    /**
     * The annotation's code matches the 123 request code passed to PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment.PermissionCallback permissionCallback = new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // Once permission is granted, the picker opens with the same argument that
                // openPicker uses.
                EditSecretActivity.this.imagePicker.pick(2);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        };
        PermissionRequest permissionRequest = new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002);
        XYPermissionProxyFragment permissionProxyFragment = XYPermissionProxyFragment.newInstance(permissionRequest, permissionCallback);
        // The permission flow runs in a fragment added over the content view;
        // commitNowAllowingStateLoss adds it at once, even if state has already been saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, permissionProxyFragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePicker is null when afterInject returned early, so results are forwarded only when
        // it exists.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
