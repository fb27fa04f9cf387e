/*
 * Shows the signed-in user's profile and lets the user change the avatar and birthday, sending
 * each change to the server as soon as it is made. The profile comes from the locally stored
 * registration data: avatar, age, nickname, bio, language, and the album and secret-photo counts
 * passed in by the caller. An avatar pick goes through a storage-permission check and the image
 * picker. If the path is not already an http URL it is uploaded first, then the edit request is
 * sent. On success the stored record is rewritten and an IndexHolder event is posted, which this
 * activity also receives to reload its fields. EventBus subscribers take anchor-info and
 * photo-edit events; registration in afterInject is paired with unregistration in onDestroy.
 */
package com.dallavan.zily.zily.mine.edit;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.ImageLoader;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.common.widget.ConfirmDialog;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.event.IndexHolder;
import com.dallavan.zily.zily.helper.OssUploadHelper;
import com.dallavan.zily.zily.helper.OssUploadListener;
import com.dallavan.zily.zily.home.LanguageSelectActivity;
import com.dallavan.zily.zily.mine.BirthdayPicker;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UpAnchorInfoAo;
import com.dallavan.zily.zily.mine.data.UserEditAo;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.mine.data.Zily_GoddessDetail;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.permission.PermissionRequest;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.dallavan.zily.zily.util.BirthdayUtils;
import com.dallavan.zily.zily.widget.picker.ImagePicker;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;
import com.quvideo.vivashow.library.commonutils.KeyboardUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is the click listener for every row and the toolbar, and all taps are dispatched in
 * onClick by comparing the tapped view.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private TextView saveText;
    private ImageView ivAvatar;
    private TextView ageText;
    private TextView nicknameText;
    private TextView bioText;
    private TextView secretText;
    private TextView languageText;
    private TextView albumText;
    private RelativeLayout avatarLayout;
    private RelativeLayout profileLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout bioLayout;
    private RelativeLayout secretLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout albumLayout;
    private RelativeLayout languageLayout;
    /**
     * Created in initAvatarPicker after the views are bound, and fed gallery results through
     * onActivityResult.
     */
    private ImagePicker avatarPicker;

    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    private ArrayList<Zily_SecretPicBean> secrets;
    private ArrayList<Zily_SecretPicBean> albums;

    /**
     * Holds either a local file path from the picker or a remote URL; uploadProfile picks its
     * branch by whether this starts with "http".
     */
    private String avatarUrl;
    private String nickname;
    private String bio;
    /**
     * Starts empty so the emptiness check on save still works if loadUserInfo returns early.
     * Otherwise it holds the value from BirthdayUtils.formatBirthday, which submitUserEdit
     * converts back with toApiBirthday.
     */
    private String birthday = "";
    /**
     * Set only by the getUpAnchorInfoAo event; while it is null, updateAnchorDescription sends
     * nothing.
     */
    private UpAnchorInfoAo upAnchorInfo;

    private ConfirmDialog saveDialog;

    /**
     * Set by an avatar pick, a birthday pick or an anchor-info event, and never cleared; the save
     * tap does nothing while it is false.
     */
    private boolean changed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info_new;
    }

    @Override
    protected void afterInject() {
        // Subscribers below receive IndexHolder, UpAnchorInfoAo and Zily_EventPhotoEdit events on
        // the main thread from this point until onDestroy.
        EventBus.getDefault().register(this);
        // Both lists are optional extras; when one is absent its count label is set to an empty
        // string.
        secrets = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("secrets");
        albums = (ArrayList<Zily_SecretPicBean>) getIntent().getSerializableExtra("albums");
        rootView = findViewById(R.id.rl_root);
        backButton = findViewById(R.id.iv_back);
        saveText = findViewById(R.id.tv_save);
        ivAvatar = findViewById(R.id.iv_avatar);
        ageText = findViewById(R.id.tv_age);
        nicknameText = findViewById(R.id.tv_nickname);
        bioText = findViewById(R.id.tv_bio);
        secretText = findViewById(R.id.tv_secret);
        languageText = findViewById(R.id.tv_language);
        albumText = findViewById(R.id.tv_album);
        avatarLayout = findViewById(R.id.rl_change_avatar);
        profileLayout = findViewById(R.id.rel_profile);
        nicknameLayout = findViewById(R.id.rel_nickname);
        albumLayout = findViewById(R.id.rel_album);
        secretLayout = findViewById(R.id.rel_secret);
        languageLayout = findViewById(R.id.rel_language);
        bioLayout = findViewById(R.id.rel_bio);
        // The bio row is hidden, so its click branch cannot be reached from the screen even though
        // a listener is attached.
        bioLayout.setVisibility(View.GONE);
        ageLayout = findViewById(R.id.rel_age);
        TextView title = findViewById(R.id.tv_center);
        title.setText(AppContextHolder.getContext().getResources().getString(R.string.str_edit));

        languageLayout.setVisibility(View.GONE);//隐藏语言选择

        rootView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // The save text stays hidden because avatar and birthday picks upload straight away rather
        // than waiting for a save tap.
        saveText.setVisibility(View.GONE);
        avatarLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        bioLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        secretText.setText(secrets == null ? "" : String.valueOf(secrets.size()));
        albumText.setText(albums == null ? "" : String.valueOf(albums.size()));
        // Must run after the views are bound, because loadUserInfo writes into them.
        loadUserInfo();
        initAvatarPicker();
    }

    /**
     * Copies the stored user record into the editable fields and the labels. If the bean or its
     * userInfo is missing, a toast is shown and the fields stay unset. It runs again on every
     * IndexHolder event, so any values not yet saved are replaced by the stored ones.
     */
    private void loadUserInfo() {
        registerBean = UserStorage.getRegisterBean(this);
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        bio = userInfo.extendInfo;
        // The stored birthday is reformatted here, while the age label below is computed from the
        // raw stored value.
        birthday = BirthdayUtils.formatBirthday(userInfo.birthday);

        if (nicknameText != null) {
            ImageLoader.loadImage(ivAvatar, userInfo.headImg);
            // Hindi is shown when no language is set or the code is unknown
            String language = "Hindi";
            if (!Utils.isEmpty(userInfo.lang)) {
                switch (userInfo.lang) {
                    case "ta":
                        language = "Tamil";
                        break;
                    case "te":
                        language = "Telugu";
                        break;
                    case "ma":
                        language = "Malayalam";
                        break;
                    case "hi":
                    default:
                        language = "Hindi";
                        break;
                }
            }
            languageText.setText(language);
            nicknameText.setText(userInfo.nickname);
            bioText.setText(userInfo.extendInfo);
            // getAgeFromBirthday expects yyyy-MM-dd, so a stored birthday in any other form shows
            // an age of 0.
            ageText.setText(String.valueOf(getAgeFromBirthday(userInfo.birthday)));
        }
    }

    /**
     * Without storage permission, the request runs through storagePermissionTask, whose granted
     * callback opens the same gallery.
     */
    private void pickAvatar() {
        if (hasStoragePermission()) {
            avatarPicker.openGallery(1);
        } else {
            storagePermissionTask();
        }
    }

    private void initAvatarPicker() {
        avatarPicker = new ImagePicker(this);
        avatarPicker.setPickListener(new ImagePicker.PickListener() {
            @Override
            public void onImagePicked(final String imageUrl) {
                // The result is posted to the avatar view so that the field updates, the image
                // load and the upload start on the main thread.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        changed = true;
                        saveText.setAlpha(1f);
                        saveText.setTextColor(Color.parseColor("#1EE5CB"));
                        avatarUrl = imageUrl;
                        ImageLoader.loadImage(ivAvatar, imageUrl);
                        // Uploads at once, so picking an avatar saves it without a save tap.
                        uploadProfile();
                    }
                });
            }
        });
    }

    /**
     * First pushes the bio into the anchor info when one has arrived, then shows the loading
     * dialog. A remote avatar URL is submitted directly; a local path is uploaded first and the
     * returned URL is submitted. The dialog is hidden in submitUserEdit's finish callback or in
     * the upload-failure handler.
     */
    private void uploadProfile() {
        updateAnchorDescription();
        LoadingDialog.create(mContext).show();
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            submitUserEdit(avatarUrl);
        } else {
            String filename = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            OssUploadHelper.getInstance().uploadHeadImage(avatarUrl, new OssUploadListener() {

                @Override
                public void onUploadSuccess(String localUrl, String netUrl) {
                    // Replacing the local path with the remote URL means a later uploadProfile
                    // takes the direct branch instead of uploading the same file again.
                    avatarUrl = netUrl;
                    submitUserEdit(netUrl);
                }

                @Override
                public void onUploadFailed(String imageFile, int code, String message) {
                    // report the failure on the main thread
                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                            LoadingDialog.create(mContext).hide();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Hides any loading dialog before the screen is paused.
        LoadingDialog.create(mContext).hide();
        super.onPause();
    }

    /**
     * Sends only when an anchor-info event has arrived, and the success result is ignored.
     */
    private void updateAnchorDescription() {
        if (upAnchorInfo != null) {
            upAnchorInfo.description = bio;
            MineApi.updateAnchorInfo(upAnchorInfo, new RetrofitCallback<Zily_GoddessDetail>() {
                @Override
                public void onSuccess(Zily_GoddessDetail goddessDetail) {
                }
            });
        }
    }

    /**
     * Builds the edit request from the current nickname, bio, birthday and the given avatar URL.
     * Sex and userId are taken unchanged from the loaded record. On success it rereads the stored
     * bean, writes the same values into it, saves it, posts IndexHolder(0), sets RESULT_OK and
     * refreshes the IM profile.
     */
    private void submitUserEdit(final String ossUrl) {
        // This local shadows the field, and the converted API-form value is what gets stored on
        // success; loadUserInfo reformats it when it reloads.
        final String birthday = BirthdayUtils.toApiBirthday(this.birthday);
        UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = ossUrl;
        userEditAo.nickname = nickname;
        userEditAo.sex = userInfo.sex;
        userEditAo.birthday = birthday;
        userEditAo.userId = userInfo.userId;
        userEditAo.extendInfo = bio;
        MineApi.updateUserEdit(userEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
                registerBean.userInfo.headImg = ossUrl;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = birthday;
                registerBean.userInfo.extendInfo = bio;
                UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                // This activity also receives the event, in userUpdateEvent, and reloads its
                // fields from the bean saved just above.
                EventBus.getDefault().post(IndexHolder.of(0));
                setResult(RESULT_OK);
                // The IM profile is keyed by userInfo.id, while the edit request uses
                // userInfo.userId.
                ServiceLocator.getService(IRongIMService.class).refreshUserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);

                if (registerBean.userInfo.isAnchor()) {
                    ToastUtils.show(R.string.str_success_post);
                }
            }

            @Override
            public void onError(int ret, String msg) {
                super.onError(ret, msg);
                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading dialog that uploadProfile showed before the request was sent.
                LoadingDialog.create(mContext).hide();
            }
        });
    }

    /**
     * Reloads from storage on any IndexHolder event, whatever its index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(IndexHolder event) {
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // Rapid repeat taps are dropped for every view, including back.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(backButton)) {
            exit();
        } else if (v.equals(saveText)) {
            if (!changed) {
                return;
            }
            // With changes made, a missing avatar, birthday or nickname closes the screen with
            // RESULT_CANCELED instead of sending an incomplete edit.
            if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(birthday)
                    || TextUtils.isEmpty(nickname) || !changed) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                uploadProfile();
            }
        } else if (v.equals(ageLayout)) {
            BirthdayPicker birthdayPicker = new BirthdayPicker(this);
            // The picker is seeded with the current birthday value so it opens on the existing
            // date.
            birthdayPicker.setBirthday(birthday);
            birthdayPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            birthdayPicker.setOnBirthdaySelectListener(new BirthdayPicker.OnBirthdayPickListener() {
                @Override
                public void onBirthdaySelected(String birthday) {
                    changed = true;
                    saveText.setAlpha(1f);
                    saveText.setTextColor(Color.parseColor("#1EE5CB"));
                    EditUserInfoActivity.this.birthday = birthday;
                    ageText.setText(String.valueOf(getAgeFromBirthday(EditUserInfoActivity.this.birthday)));
                    uploadProfile();
                }
            });
        } else if (v.equals(avatarLayout) || v.equals(profileLayout)) {
            pickAvatar();
        } else if (v.equals(rootView)) {
            KeyboardUtils.hideKeyboard(rootView);
        } else if (v.equals(bioLayout)) {
            startActivity(new Intent(mContext, EditBioActivity.class));
        } else if (v.equals(nicknameLayout)) {
            startActivity(new Intent(mContext, EditNameActivity.class));
        } else if (v.equals(languageLayout)) {
            Intent intent = new Intent(mContext, LanguageSelectActivity.class);
            // Passes the stored language code so the selector can start from it.
            intent.putExtra("lang", userInfo.lang);
            startActivity(intent);
        } else if (v.equals(albumLayout)) {
            // The list goes out as a serializable extra; new counts are applied here when a
            // Zily_EventPhotoEdit event arrives.
            Intent intent = new Intent(mContext, EditAlbumActivity.class);
            intent.putExtra("albums", albums);
            startActivity(intent);
        } else if (v.equals(secretLayout)) {
            Intent intent = new Intent(mContext, EditSecretActivity.class);
            intent.putExtra("secrets", secrets);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 when the text does not parse as yyyy-MM-dd, when it is null (the parse exception
     * is caught), or when the date is after now. Example: birthday 1999-06-15 and today June 10 of
     * a year 26 later gives 26, minus one for the earlier day, so 25.
     */
    public static int getAgeFromBirthday(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int age = 0;
        try {
            // Age is the calendar-year difference, less one while today's month and day are before
            // the birth month and day. Example: year difference 25, today March 1, birthday July 1
            // gives 24; from July 1 on it is 25.
            Date b = sdf.parse(birthday);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(b);
            if (cal1.after(cal)) {// 出生日期晚于当前时间，无法计算
                return age;
            }
            // Within the same month only the day is compared, so on the birthday itself the full
            // year difference is kept.
            age = cal.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH);
            int birthMonth = cal1.get(Calendar.MONTH);
            if (nowMonth < birthMonth || (nowMonth == birthMonth
                    && cal.get(Calendar.DAY_OF_MONTH) < cal1.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
        return age;
    }

    /**
     * Back leaves without a prompt and without saving, the same as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * On confirm, the dialog uploads the current state through uploadProfile; on the negative
     * button it leaves with RESULT_CANCELED.
     */
    private void showSaveDialog() {
        saveDialog = new ConfirmDialog(this);
        saveDialog.setTitle(this.getResources().getString(R.string.str_save));
        saveDialog.setMessage(this.getResources().getString(R.string.str_tips_des));
        saveDialog.setConfirmButton(R.string.str_save, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                saveDialog.dismiss();
                uploadProfile();
            }
        });
        saveDialog.setCancelButton(R.string.str_no_new, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                saveDialog.dismiss();
                exit();
            }
        });
        saveDialog.show();
    }

    /**
     * The only place RESULT_OK is set is the success callback of submitUserEdit; every exit here
     * reports RESULT_CANCELED.
     */
    private void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The annotation's request code 123 matches the one given to the PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionRequest permissionRequest = new PermissionRequest(PermissionConstants.STORAGE_PERMISSION, 123, "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(permissionRequest,
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        // On grant, the gallery opens just as pickAvatar does when permission is
                        // already held; a denial leaves the screen unchanged.
                        avatarPicker.openGallery(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });
        // The proxy fragment is committed now, allowing state loss, so the permission request
        // starts during this call even if state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker receive the gallery result and call onImagePicked, which
        // starts the upload.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterInject, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the screen as changed and keeps the info for the next updateAnchorDescription. When
     * the first entry of mLists differs from the current avatar, it becomes the avatar and is
     * displayed. It does not upload by itself; the next uploadProfile sends it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo info) {
        saveText.setAlpha(1f);
        saveText.setTextColor(Color.parseColor("#1EE5CB"));
        changed = true;
        this.upAnchorInfo = info;
        if (upAnchorInfo.mLists.size() > 0) {
            if (!upAnchorInfo.mLists.get(0).equals(avatarUrl)) {
                avatarUrl = upAnchorInfo.mLists.get(0);
                ImageLoader.loadImage(ivAvatar, avatarUrl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPhotoEdit(Zily_EventPhotoEdit edit) {
        // Each count is updated only when its list is present in the event, so a null list leaves
        // the old number shown.
        if (edit.secrets != null) {
            secretText.setText(String.valueOf(edit.secrets.size()));
        }
        if (edit.albums != null) {
            albumText.setText(String.valueOf(edit.albums.size()));
        }
    }

}
