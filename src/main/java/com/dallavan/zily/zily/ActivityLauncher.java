/*
 * Static helpers that build explicit intents for the app's screens and start them, so callers
 * never assemble extras by hand. Most methods launch from the activity or context they are given.
 * Several instead launch from whatever ActivityTracker reports as the current activity, so one
 * must be tracked when they are called. Login saves the register bean before opening home, and
 * logout clears stored user data and the IM token before restarting the login screen in a fresh
 * task. The player, photo and purchase screens get all their input as intent extras, and each
 * target activity must read them under the same key names.
 */
package com.dallavan.zily.zily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.dallavan.service.rongim.RongIMConfig;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.home.FeedbackActivity;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.login.LoginActivity;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.dallavan.zily.zily.mine.PhoneBindingActivity;
import com.dallavan.zily.zily.mine.PlayerActivity;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.mine.edit.EditAlbumActivity;
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.dallavan.zily.zily.vip.PhotoListActivity;
import com.dallavan.zily.zily.vip.SecretPicturePagerActivity;
import com.dallavan.zily.zily.vip.VipActivity;
import com.dallavan.zily.zily.vip.VipClubActivity;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vivalab.config.remote.RemoteConfigManager;

import java.util.ArrayList;

public class ActivityLauncher {

    // region 登录

    /**
     * 保存注册信息并启动主页
     */
    public static void loginAndGoHome(Activity activity, RegisterBean registerBean) {
        // The bean is saved before the null checks. A null bean, or one without userInfo, is still
        // passed to storage, but then no screen opens and the caller stays where it is.
        UserStorage.saveRegisterBean(activity, registerBean);

        if (null != registerBean && null != registerBean.userInfo) {
            final UserInfoBean userInfo = registerBean.userInfo;

            // On first install every value of the remote config "user_intro" opens home, and the
            // caller is finished. Later launches only open home and leave the caller running.
            if (UserStorage.isFirstInstall(activity)) {
                try {
                    // If getString throws, the catch below still opens home, so a remote-config
                    // failure never blocks login.
                    String userIntro = RemoteConfigManager.getInstance().getString("user_intro");
                    Log.i("devlog", "startHomeByLogin: " + userIntro);
                    if ("yes".equals(userIntro)) {
                        ActivityLauncher.startHome(activity);
                    } else if ("no".equals(userIntro)) {
                        ActivityLauncher.startHome(activity);
                    } else {

                        ActivityLauncher.startHome(activity);
                    }
                    UserStorage.markFirstInstallDone(activity);
                } catch (Exception ex) {
                    startHome(activity);
                }
                // The flag is set here as well, so it is recorded even when the try block threw.
                // On every first-install path the caller is finished once home is started.
                UserStorage.markFirstInstallDone(activity);
                activity.finish();
            } else {
                startHome(activity);
            }
        }
    }

    /**
     * Starts home in the caller's task with no flags or extras, and does not finish the caller.
     */
    public static void startHome(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER and RESET_TASK_IF_NEEDED makes this look like a launcher
     * start. NEW_TASK lets a non-activity context, such as the application, start it. "from" is an
     * int extra for HomeActivity to read.
     */
    public static void startHomeActivity(Context context,int from) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from",from);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the intent from the tracked current activity and starts it there. If the tracker
     * returns null, these calls throw instead of opening the screen; the same holds for the other
     * tracker-based launchers below.
     */
    public static void startVipClubActivity(){
        Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), VipClubActivity.class);
        ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
    }

    public static void startVipActivity(){
        Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), VipActivity.class);
        ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * Like the VIP launchers, but adds the caller's int "from" code as an extra.
     */
    public static void startFeedbackActivity(int from){
        Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), FeedbackActivity.class);
        intent.putExtra("from",from);
        ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * 跳转手机验证
     */
    public static void startPhoneBindingActivity(){
        Intent intent = new Intent(ActivityTracker.getInstance().getCurrentActivity(), PhoneBindingActivity.class);
        ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
    }

    //region   web 类跳转

    /**
     * 跳去网页
     */
    public static void startNormalWebview(Context context, String url, String title) {
        // Logs the full URL at error level on every call.
        Log.e("H5URL", "url  " + url);
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_url", url);
        context.startActivity(intent);
    }

    /**
     * Uses the same title and URL extras as startNormalWebview, plus the post body under
     * "webview_postdata" for CommonWebPage to read.
     */
    public static void startWebViewWithPost(Context context, String url, String title, String postdata) {
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_postdata", postdata);
        context.startActivity(intent);
    }

    /**
     * A null context does nothing at all: user data and the IM token are left in place.
     */
    public static void logout(Context context){
        if(context != null){
            // Clears through the application context from AppContextHolder, not the passed
            // context, so the outcome does not depend on which screen triggered logout.
            UserStorage.clearUserInfo(AppContextHolder.getContext());

            // The stored IM token is overwritten with an empty string rather than removed.
            PrefUtils.putString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, "");
            Intent intent = new Intent(context, LoginActivity.class);
            // CLEAR_TASK takes effect only together with NEW_TASK. Together they drop every
            // activity in the task, so Back from login cannot return to a logged-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startPersonalActivity(Context context, String userId, String appId, boolean canEdit, String targetAppId,String from){
        // canEdit goes in as a boolean extra; userId, targetAppId and from go in as strings.
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("canEdit",canEdit);
        intent.putExtra("targetAppId",targetAppId);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    public static void startPurchaseActivity(Activity activity, String anchorId, int payFrom){
        // anchorname is always sent empty. payFrom goes under "from" as an int, unlike the String
        // "from" used by the personal and photo screens.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("anchorUserId",anchorId);
        intent.putExtra("anchorname","");
        intent.putExtra("from",payFrom);
        activity.startActivity(intent);
    }

    public static void startEditAlbumActivity(Activity activity) {
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        activity.startActivity(intent);
    }

    public static void startPlayerByUrl(Activity activity,String url){
        // The player entry points form a chain: by URL passes an empty cover, and with cover
        // passes isUnLock false to startPlayerActivity.
        startPlayerWithCover(activity,url,"");
    }

    public static void startPlayerWithCover(Activity activity, String url,String cover) {
        startPlayerActivity(activity,url,cover,false);
    }

    public static void startPlayerActivity(Activity activity, String url, String cover, boolean isUnLock) {
        // A null or empty URL shows a toast and opens nothing. The 0 is passed through as the
        // toast's duration argument.
        if(TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, "please wait", 0);
            return;
        }
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoUrl",url);
        intent.putExtra("coverUrl",cover);
        // The key is spelled "isUnLcok", and PlayerActivity has to read exactly that key.
        intent.putExtra("isUnLcok",isUnLock);
        activity.startActivity(intent);
    }

    public static void startPhotoListActivity(Activity activity,
                                              ArrayList<Zily_SecretPicBean> secretPicBeanList, String title, String anchoerAppId, String anchorUserId, String userCategory,String anchorname,String from,String vs_id) {
        Intent intent = new Intent(activity, PhotoListActivity.class);
        // The list goes in as a Serializable extra, so every element must be serializable. Its
        // size adds to the intent's binder transaction.
        intent.putExtra("secrets",secretPicBeanList);
        intent.putExtra("title",title);
        intent.putExtra("anchorAppId",anchoerAppId);
        intent.putExtra("anchorUserId",anchorUserId);
        intent.putExtra("anchorname",anchorname);
        intent.putExtra("user_category",userCategory);
        intent.putExtra("from",from);
        // vs_id is stored under the key "vsId"; the photo pager below uses the same keys.
        intent.putExtra("vsId",vs_id);
        activity.startActivity(intent);
    }

    public static void startSecretPicturePagerActivity(Activity activity,
                                                       ArrayList<Zily_SecretPicBean> secretPicBeanList, int select, String title,
                                                       String anchoerAppId, String anchorUserId, String user_category,String anchorname,String from,String vs_id) {
        Intent intent = new Intent(activity, SecretPicturePagerActivity.class);
        intent.putExtra("secrets",secretPicBeanList);
        // "position" is the index in the list of the picture to open first; the other keys match
        // startPhotoListActivity.
        intent.putExtra("position",select);
        intent.putExtra("anchorAppId",anchoerAppId);
        intent.putExtra("anchorUserId",anchorUserId);
        intent.putExtra("user_category",user_category);
        intent.putExtra("anchorname",anchorname);
        intent.putExtra("title",title);
        intent.putExtra("from",from);
        intent.putExtra("vsId",vs_id);
        activity.startActivity(intent);
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. ARGB_8888 keeps the alpha of
     * non-opaque drawables, while RGB_565 uses 2 bytes per pixel for opaque ones. Drawables
     * without an intrinsic size report -1, which createBitmap rejects. setBounds is required
     * because draw paints only inside the bounds.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
