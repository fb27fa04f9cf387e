/*
 * Implements Zily_Service as a thin facade that keeps no state of its own. Most calls forward to
 * ActivityLauncher, AccountHelper, ConfigHelper or PopupHelper. Others build a dialog against the
 * activity currently reported by ActivityTracker. Some methods first convert plain parameters into
 * request objects, such as the AnchorShowItem list for the offline guide and the AnchorAppraisalAo
 * sent through HomeApi. Permission checks use EasyPermissions. Permission requests add an
 * XYPermissionProxyFragment over the activity's content view.
 */
package com.dallavan.zily.zily.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.dialog.ChooseDialog;
import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.dialog.VipDialog;
import com.dallavan.zily.zily.helper.AccountHelper;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.helper.PopupHelper;
import com.dallavan.zily.zily.home.data.AnchorShowItem;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dallavan.zily.zily.network.data.AnchorAppraisalAo;
import com.dallavan.zily.zily.permission.PermissionRequest;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.dallavan.zily.zily.widget.OfflineGuideView;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Zily_ServiceImp implements Zily_Service, Serializable {


    @Override
    public void startVipActivity() {
        ActivityLauncher.startVipActivity();
    }

    @Override
    public void startOfflineGuideView(List<String[]> list) {
        //[vsid,appId,userIcon]
        List<AnchorShowItem> data = new ArrayList<>();
        // Each array must hold at least three entries in the order vsid, appId, userIcon; a
        // shorter array throws ArrayIndexOutOfBoundsException, and a null list throws
        // NullPointerException.
        for (String[] strings : list) {
            AnchorShowItem item = new AnchorShowItem();
            item.setVsid(strings[0]);
            item.setAppId(strings[1]);
            item.setHeadImg(strings[2]);
            data.add(item);
        }
        OfflineGuideView dialog = new OfflineGuideView(data);
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // When the current activity is not an AppCompatActivity, the guide is built but never
        // shown, and no error is raised.
        if (activity instanceof AppCompatActivity) {
            dialog.show(((AppCompatActivity)activity).getSupportFragmentManager(),"");
        }
    }

    @Override
    public void startFeedbackActivity(int reportType) {
        ActivityLauncher.startFeedbackActivity(reportType);
    }

    @Override
    public void showFriendPopWindow(View view) {
        PopupHelper.showFriendPopWindow(view);
    }

    @Override
    public void startHomeActivity(Context context, int from) {
        ActivityLauncher.startHomeActivity(context, from);
    }

    @Override
    public void goPlayerActivity(Activity activity, String url) {
        ActivityLauncher.startPlayerByUrl(activity, url);
    }


    private boolean hasStoragePermission(Activity activity) {
        // Returns true only when every permission in PermissionConstants.STORAGE is already
        // granted.
        return EasyPermissions.hasPermissions(activity, PermissionConstants.STORAGE);
    }

    /**
     * The annotation's request code 123 is the same 123 passed to PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask(Activity activity) {
        XYPermissionProxyFragment permissionFragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(PermissionConstants.STORAGE, 123, "FillUserInfo", 1002),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {

                    }
                });
        ((FragmentActivity) activity)
                .getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, permissionFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void startWebView(Context context, String url, String title) {
        ActivityLauncher.startNormalWebview(context,url,title);
    }

    @Override
    public void startPersonalPage(Context context,String userId,String appId,boolean canEdit,String targetAppId) {
        // Always tags the request with the fixed source "IM".
        ActivityLauncher.startPersonalActivity(context,userId,appId,canEdit,targetAppId,"IM");
    }

    @Override
    public void getAccountDetial(boolean isRequireGoodsList) {
        AccountHelper.refreshVipStatus(isRequireGoodsList);
    }

    @Override
    public void startPurchaseActivity(Context context, String sound, int choose) {
        // The context argument is unused; the purchase screen opens from whichever activity
        // ActivityTracker currently reports.
        ActivityLauncher.startPurchaseActivity(ActivityTracker.getInstance().getCurrentActivity(),sound,choose);
    }

    @Override
    public String getAppConfigByKey(String key) {
        return ConfigHelper.getConfigValue(key);
    }

    @Override
    public Dialog getVipDialog() {
        // Returns the dialog without showing it; the caller decides when to call show().
        return new VipDialog(ActivityTracker.getInstance().getCurrentActivity());
    }
    @Override
    public Dialog getChooseDialog(int chooseType) {
        return new ChooseDialog(ActivityTracker.getInstance().getCurrentActivity(), chooseType);
    }
    @Override
    public Dialog getDiamondDialog() {
        return new DiamondsDialog(ActivityTracker.getInstance().getCurrentActivity());
    }

    @Override
    public void startNormalWebview(Context context, String url, String title) {
        ActivityLauncher.startNormalWebview(context, url, title);
    }

    @Override
    public void anchorAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid,int score) {
        // Copies the arguments into a request object; the success result from anchorAppraisal is
        // ignored.
        AnchorAppraisalAo ao = new AnchorAppraisalAo();
        ao.type = type;
        ao.userAppId = userAppId;
        ao.userUid = userUid;
        ao.anchorAppId = anchorAppId;
        ao.anchorUid = anchorUid;
        ao.score = score;
        HomeApi.anchorAppraisal(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    @Override
    public boolean hasCAMERA_AND_AUDIOPermission(Activity activity) {
        // True only when every permission in PermissionConstants.CAMERA_AND_AUDIO is already
        // granted.
        return EasyPermissions.hasPermissions(activity, PermissionConstants.CAMERA_AND_AUDIO);
    }

    @Override
    @AfterPermissionGranted(123)
    public void handlerCAMERA_AND_AUDIOTask(Activity activity) {
        // Uses the same request code and attach sequence as storagePermissionTask, but with the
        // camera and audio permission set.
        XYPermissionProxyFragment permissionFragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(PermissionConstants.CAMERA_AND_AUDIO, 123, "FillUserInfo", 1002),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {

                    }
                });
        ((FragmentActivity) activity)
                .getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, permissionFragment)
                .commitNowAllowingStateLoss();
    }

}
