/*
 * Lets the signed-in user replace or delete photos in a grid of albumCount slots. afterInject
 * reads the stored user, builds a three-column grid and loads the album from the server into
 * covers, trimming or padding it to albumCount entries with placeholder items. Tapping a cell
 * records its index, asks for storage permission if needed and opens the image picker. The picked
 * file reaches the picker listener through onActivityResult, is uploaded, and its cloud URL is
 * sent with updateAlbum to replace that slot. The close icon deletes a slot the same way. Any
 * successful update sets hasChanged, so leaving posts the remaining real photos on EventBus.
 */
package com.dallavan.zily.zily.mine.edit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.common.util.ScreenUtils;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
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
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditAlbumActivity extends BaseActivity implements View.OnClickListener {

    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    private ImagePicker imagePicker;
    public AnchorImageAdapter albumAdapter;
    /**
     * Set only after a server update succeeds. The back handlers read it to decide whether to post
     * the edited album before finishing.
     */
    public boolean hasChanged;
    /**
     * Local URI from the last pick, held until uploadPickedImage reads it.
     */
    private String filePath;
    /**
     * Index of the last tapped cell; the upload callback later replaces the entry at this index,
     * so it must still be valid when the upload finishes.
     */
    private int clickedPosition;
    /**
     * Fixed size of the grid: loadCovers trims or pads covers to exactly this many entries, and
     * deletion keeps the size by appending a placeholder.
     */
    private int albumCount = 1;
    /**
     * Shared list backing the adapter; both callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    public List<Zily_SecretPicBean> covers;
    public String TAG = "upLoad";
    public RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_edit_anchor_info;
    }

    @Override
    protected void afterInject() {
        // Seeded from the "albums" extra, but replaced as soon as loadCovers succeeds.
        covers = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("albums");
        registerBean = UserStorage.getRegisterBean(this);
        // Returning here leaves the picker, adapter and title bar unset, so the screen stays
        // empty.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }


        initPicker();
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.setTitle(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_edit));

        titleBarHelper.hideSave();

        recyclerView = (RecyclerView) findViewById(AppR.IdRes.recyclerView);
        TextView albums = (TextView) findViewById(AppR.IdRes.tv_photo);
        albums.setText(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_albums));
        // 4 dp converted to pixels is used for all four sides of each cell.
        int space = ScreenUtils.dpToPx(this, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space, space, space));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);

        // Starts without data; loadCovers later supplies covers through setNewData.
        albumAdapter = new AnchorImageAdapter(null);

        albumAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Only the close icon deletes; a tap elsewhere in the cell goes to the item click
                // listener and replaces the photo.
                if (view.getId() == AppR.IdRes.iv_close) {

                    LoadingDialog.get(mContext).show();
                    Zily_EditAo item = new Zily_EditAo();
                    //删除
                    item.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
                    item.token = UserStorage.getRegisterBean(mContext).token;
                    List<Zily_EditAo.EditItem> editlist = new ArrayList();
                    Zily_EditAo.EditItem editItem = new Zily_EditAo.EditItem();
                    // The edit item carries the slot's sort but no address, and deleteId names the
                    // photo, so the request removes it without adding anything.
                    editItem.sort = covers.get(position).sort;
                    editlist.add(editItem);
                    Gson gson = new Gson();
                    item.deleteId = covers.get(position).id;
                    item.newAddress = gson.toJson(editlist);
                    item.allAction = 1;
                    MineApi.updateAlbum(item, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> data) {

                            // The response can arrive after the user has left, so nothing is
                            // touched once the activity is finishing or destroyed.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }

                            LoadingDialog.get(mContext).hide();
                           if (userInfo.isAnchor()){
                               ToastUtils.show(AppR.ResString.str_success_post);
                           }


                            hasChanged = true;
                            if (adapter != null && covers != null) {
                                // Removing the photo and appending a placeholder keeps the list at
                                // albumCount. With one slot, [photo] becomes [] and then
                                // [placeholder].
                                covers.remove(position);
                                covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int code, final String msg) {
                            // On failure only the dialog is hidden; covers and hasChanged stay as
                            // they were.
                            super.onError(code, msg);

                            if (isDestroyed() || isFinishing()) {
                                return;
                            }

                            LoadingDialog.get(mContext).hide();

                        }
                    });

                }
            }
        });
        albumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Saved because the pick and the upload finish asynchronously and need to know
                // which slot to replace.
                clickedPosition = i;
                openPicker();
            }
        });

        recyclerView.setAdapter(albumAdapter);

        //加载封面
        loadCovers(userInfo.userId);

        titleBarHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Without changes the screen just closes and posts no event.
                if (hasChanged) {
                    sendResultAndFinish();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Collects every entry that is not a placeholder, copies them into a new list, posts it as a
     * Zily_EventPhotoEdit on the default EventBus and then finishes.
     */
    private void sendResultAndFinish() {
        ArrayList<Zily_SecretPicBean> temp = new ArrayList<>();
        for (int i = 0; i < covers.size(); i++) {
            // Placeholders are recognised only by their URL being equal to PLACEHOLDER_URL.
            if (!covers.get(i).url.equals(AnchorImageAdapter.PLACEHOLDER_URL)) {
                temp.add(covers.get(i));
            }
        }

        List<Zily_SecretPicBean> albums = new ArrayList<>();
        for (Zily_SecretPicBean cover : temp) {
            albums.add(cover);
        }

        Zily_EventPhotoEdit event = new Zily_EventPhotoEdit();
        event.albums = albums;
        EventBus.getDefault().post(event);
        finish();
    }


    //加载封面
    private void loadCovers(String userId) {

        Zily_EditAo items = new Zily_EditAo();
        items.userId = userId;
        items.token = UserStorage.getRegisterBean(this).token;
        // Asks for the first page of up to 10 items, though the result is trimmed to albumCount
        // below.
        items.page = 1;
        items.pageSize = 10;
        items.allAction = 1;

        MineApi.loadAlbumList(items, new RetrofitCallback<List<Zily_SecretPicBean>>() {
            @Override
            public void onSuccess(List<Zily_SecretPicBean> data) {
                // With no data the grid still shows albumCount empty slots, with sort values from
                // 0 upward.
                if (data == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < albumCount; i++) {
                        covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL, i));
                    }
                } else {
                    covers = data;
                    if (covers.size() > albumCount) {
                        // Trims from the end so the first entries survive. With 3 items and
                        // albumCount 1, indices 2 and then 1 are removed and only index 0 remains.
                        for (int i = covers.size() - 1; i >= albumCount; i--) {
                            covers.remove(i);
                        }
                    }
                }

                // Pads a short list. With an empty list and albumCount 1, one placeholder with
                // sort 0 is added; padded sort values always count from 0, not from the current
                // size.
                if (covers.size() < albumCount) {
                    int addSize = albumCount - covers.size();
                    for (int i = 0; i < addSize; i++) {
                        covers.add(new Zily_SecretPicBean(AnchorImageAdapter.PLACEHOLDER_URL, i));
                    }
                }
                if (albumAdapter != null) {
                    // setNewData hands covers itself to the adapter, so later in-place edits to
                    // covers show after notifyDataSetChanged.
                    albumAdapter.setNewData(covers);
                }


            }
        });

    }

    /**
     * Counts real photos by skipping placeholders. With fewer than 2 it shows a prompt toast and
     * returns true.
     */
    private boolean tooFewPhotos() {
        int photoCount = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AnchorImageAdapter.PLACEHOLDER_URL)) {
                photoCount++;
            }
        }
        if (photoCount < 2) {
            ToastUtils.show(AppR.ResString.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    /**
     * Without storage permission the pick is deferred to the permission flow, which starts it once
     * access is granted.
     */
    private void openPicker() {
        if (hasStoragePermission()) {
            imagePicker.startPick(3);
        } else {
            storagePermissionTask();
        }
    }

    private void initPicker() {
        imagePicker = new ImagePicker(this);
        // The picked URI is saved first, and the upload is posted to the UI thread because it
        // shows a dialog and reads covers.
        imagePicker.setPickListener(new ImagePicker.PickListener() {
            @Override
            public void onPicked(String uri) {
                filePath = uri;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPickedImage();
                    }
                });
            }
        });
    }

    private void uploadPickedImage() {

        // The dialog is hidden on success, error, finish or upload failure.
        LoadingDialog.get(mContext).show();
        OssUploadHelper.getInstance().uploadHeadImage(filePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String url, final String cloudUrl) {
                // Moves back to the UI thread before touching covers and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //网络请求

                        Zily_EditAo item = new Zily_EditAo();
                        //添加
                        item.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
                        item.token = UserStorage.getRegisterBean(mContext).token;
                        List<Zily_EditAo.EditItem> editlist = new ArrayList();
                        Zily_EditAo.EditItem editItem = new Zily_EditAo.EditItem();
                        // Reuses the tapped slot's sort and sends its id as deleteId, so the new
                        // cloud URL takes the old photo's place in one request.
                        editItem.sort = covers.get(clickedPosition).sort;
                        editItem.address = cloudUrl;
                        editlist.add(editItem);
                        Gson gson = new Gson();
                        item.deleteId = covers.get(clickedPosition).id;
                        item.newAddress = gson.toJson(editlist);
                        item.allAction = 1;
                        //开始加载
                        MineApi.updateAlbum(item, new RetrofitCallback<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> data) {

                                LoadingDialog.get(mContext).hide();

                                hasChanged = true;
                               if (userInfo.isAnchor()){
                                   ToastUtils.show(AppR.ResString.str_success_post);
                               }

                                if (albumAdapter != null && covers != null) {
                                    Zily_SecretPicBean secretPicBean = new Zily_SecretPicBean(cloudUrl);
                                    if (data != null) {
                                        // The server returns the new ids as a comma-separated
                                        // string under "addIdAll"; only the first is kept. For
                                        // "12,13" the new entry gets id "12", so a later delete
                                        // can name it.
                                        String s = data.get("addIdAll");
                                        String[] split = s.split(",");
                                        secretPicBean.id = split[0];
                                    }
                                    // Replaces the entry at the same index, keeping the grid order
                                    // and size.
                                    covers.remove(clickedPosition);
                                    covers.add(clickedPosition, secretPicBean);
                                    albumAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(int code, final String msg) {
                                super.onError(code, msg);
                                LoadingDialog.get(mContext).hide();


                            }

                            @Override
                            public void onFinish() {
                                // onFinish hides the dialog again, so it closes whichever way the
                                // request ends.
                                super.onFinish();
                                LoadingDialog.get(mContext).hide();
                            }
                        });

                    }
                });
            }

            @Override
            public void onUploadFailed(String errorCategory, int errorCode, String errorMsg) {
                // Uses Observable.just with observeOn(mainThread) to show the toast and hide the
                // dialog on the main thread.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object ignore) throws Exception {
                        Toast.makeText(mContext, AppR.ResString.str_network_error, Toast.LENGTH_SHORT).show();
                        LoadingDialog.get(mContext).hide();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Ignores a second tap that comes too quickly so the picker does not open twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        openPicker();
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the default back handling runs.
        if (hasChanged) {
            sendResultAndFinish();
        }
        super.onBackPressed();
    }

    /**
     * The 123 here matches the request code passed in PermissionRequest below, which links this
     * method to that request.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // A headless proxy fragment asks for the storage permissions and starts the pick from its
        // granted callback; on denial nothing happens.
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS,
                123,
                "FillUserInfo", 1002), new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                imagePicker.startPick(3);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            }
        });
        // Added synchronously, even if state is already saved, so the request starts at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            // Forwards the result so ImagePicker can deliver the chosen image to the PickListener
            // set in initPicker.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
