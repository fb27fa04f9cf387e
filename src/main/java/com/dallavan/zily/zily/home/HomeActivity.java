/*
 * Runs the main tabbed screen. Four tab icons swap fragments inside one container, and startup
 * launches a batch of background setup. afterInject wires the views and builds the first
 * fragments. It then starts the socket and IM connections, permission prompts, location, config,
 * ad id, wake lock, payment queries and a tab-style request; that request's reply decides which
 * second-tab bar shows. selectTab records currentIndex, repaints the icons through updateTabIcons,
 * hides the other held fragments and adds or shows its target in one transaction. payStatus picks
 * the first tab's fragment and is raised to 1 by a BecameVIP event or a successful PayResult2.
 */
package com.dallavan.zily.zily.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.FileDownloader;
import com.dallavan.zily.common.utils.LiveStartPreparer;
import com.dallavan.zily.common.utils.PermissionConstants;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.zily.FinishBroadcastHelper;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.ZilyService;
import com.dallavan.zily.zily.dialog.FeedbackDialog;
import com.dallavan.zily.zily.dialog.UpdateDialog;
import com.dallavan.zily.zily.guide.Zily_GuideTalkingFragment;
import com.dallavan.zily.zily.helper.AccountHelper;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.helper.GoogleAdIdHelper;
import com.dallavan.zily.zily.helper.ImHelper;
import com.dallavan.zily.zily.helper.UserStatusHelper;
import com.dallavan.zily.zily.home.data.ABBean;
import com.dallavan.zily.zily.home.data.ClickListener;
import com.dallavan.zily.zily.home.data.Zily_MemberAo;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dallavan.zily.zily.mine.MineFragment;
import com.dallavan.zily.zily.mine.helper.FileOperation;
import com.dallavan.zily.zily.mine.helper.UserDownBean;
import com.dallavan.zily.zily.permission.PermissionRequest;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.dallavan.zily.zily.purchase.data.ConfigBean;
import com.dallavan.zily.zily.purchase.data.TabBean;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.dallavan.zily.zily.start.NetWorkStateReceiver;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.mobile.component.oss.OssUploadManager;
import com.quvideo.mobile.component.oss.listener.OssEventListener;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained while the activity is constructed and reused for every fragment transaction in this
     * class, so all tab fragments live in the same manager and container.
     */
    FragmentManager fragmentManager=getSupportFragmentManager();;
    private ImageView squareTabIcon;
    /**
     * Index last passed to selectTab (0 square, 1 second square, 2 messages, 3 mine). It is
     * static, so it is shared by every instance. loadTabs reads it to reselect tab 1 after it
     * swaps out the placeholder fragment.
     */
    public static int currentIndex;
    public Fragment conversationFragment;
    private LinearLayout tab2Layout;
    private LinearLayout tab2bLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }
    private RoomListFragment roomListFragment;
    private MyPreviewFragment myPreviewFragment;
    private ViewPageFragment viewPageFragment;
    private RoomListFragmentFake roomListFragmentFake;
    /**
     * Set by loadTabs to the tab count minus one, so a reply of three tabs gives 2 and one tab
     * gives 0. It stays 0 until a non-empty reply arrives, which makes tab 1 show
     * RoomListFragmentFake until then.
     */
    public static int lastTabIndex;
    /**
     * Read by selectTab for tab 0 when payStatus is not 1: true shows roomListFragment, false
     * shows guideTalkingFragment. It is not assigned in this class.
     */
    public static boolean roomListFirst;
    /**
     * Holds the last non-empty tab list from loadTabs; empty or failed replies leave the previous
     * value in place.
     */
    public static List<TabBean> tabList;
    private ImageView  messageTabIcon;
    private ImageView mineTabIcon;
    private ImageView squareTab2Icon;
    private ImageView squareTab2bIcon;
    private TextView messageNumText;
    /**
     * Intent handed to onNewIntent, kept until the next onResume reads its "from" extra and clears
     * it.
     */
    private Intent newIntent;

    /**
     * When true, payFinish marks AETD on the stored account detail for every pay result,
     * successful or not.
     */
    public  static boolean aetdEnabled;

    /**
     * Value of the "from" extra; 1001 opens the message tab, both at startup and when a reused
     * activity resumes with a new intent.
     */
    private int from;
    /**
     * Cached copy of the stored account payStatus. The value 1 makes tab 0 use MyPreviewFragment
     * and picks the "new" square icons. The BecameVIP event and a successful payment set both this
     * field and the stored detail to 1.
     */
    private int payStatus=0;
    private NetWorkStateReceiver networkReceiver;
    public Zily_GuideTalkingFragment guideTalkingFragment;

    @Override
    protected void afterInject() {
        // Read before initFragments and the tab selection below, which depend on it.
        from= getIntent().getIntExtra("from",0);
        OssUploadManager.init(getApplication(), new OssEventListener() {
            @Override
            public void onEvent(String accessKey, HashMap<String, String> initConfig) {
            }
        });
        FinishBroadcastHelper.sendFinishLoginBroadcast(this);
        mineTabIcon= findViewById(R.id.iv_tab_mine);
        messageTabIcon= findViewById(R.id.iv_tab_message);
        squareTabIcon= findViewById(R.id.iv_tab_square);
        squareTab2Icon= findViewById(R.id.iv_tab_square2);
        squareTab2bIcon= findViewById(R.id.iv_tab_square2b);
        tab2Layout= findViewById(R.id.cl_tab_2);
        tab2bLayout= findViewById(R.id.cl_tab_2b);
        messageNumText= findViewById(R.id.tv_message_num);
        squareTab2Icon.setOnClickListener(this);
        squareTab2bIcon.setOnClickListener(this);

        squareTabIcon.setOnClickListener(this);
        messageTabIcon.setOnClickListener(this);
        mineTabIcon.setOnClickListener(this);
        // Must be loaded before initFragments, since that method builds different fragments for
        // payStatus 1 than for any other value.
        payStatus=UserStorage.getAccountDetail(this).payStatus;
        initFragments();
        // Runs after initFragments so the first-tab fragments already exist when tab 2 hides the
        // others.
        if(from== 1001){
            selectTab(2);
        }
        // The socket is set up only for a logged-in user; the other startup calls below run either
        // way.
        if(UserStorage.isLoggedIn(mContext)){
            ConnectionManager.getInstance().initThenAuthSocket();
        }
        registerNetworkReceiver();
        UserStorage.markRegistered(this);
        ImHelper.connectIm();
        AccountHelper.refreshAccount(null);
        // Paired with the unregister in onDestroy; getEventBus and payFinish only receive events
        // while registered.
        EventBus.getDefault().register(this);
        // The anchor file is written right away only when both storage and location groups are
        // already granted; otherwise the dialog leads to the storage request, whose grant callback
        // writes it.
        if(hasStoragePermission() && hasLocationPermission()){
            writeAnchorFile();
        }else{
            showStoragePermissionDialog();
        }
        // Has its own permission check, so it quietly does nothing when location is not granted.
        startLocationReport();
        loadAppConfig();
        fetchGoogleAdId();
        startAnchorService();
        acquire();
        // These three payment queries are fire-and-forget; their results are not read here.
        ServiceLocator.getService(IPayService.class).requestGetSkuItems(mContext);
        ServiceLocator.getService(IPayService.class).queryPayWay();
        ServiceLocator.getService(IPayService.class).queryConifig();
        // Runs before the first-open flag is set on the next line, so the rating dialog cannot
        // appear on the very first launch.
        showDailyRateDialog();
        PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirst, true);
        fetchAbVersion();
        loadTabs();
        // Any exception from the sign-buy call is swallowed so the rest of startup still
        // completes.
        try {
            ServiceLocator.getService(IPayService.class).addSignBuy();
        } catch (Exception e) {

        }

        // The strip sized to the status bar is then hidden, so it takes no space. The tab bar's
        // top margin alone carries the offset: a height of 24 gives a margin of 33 in the same
        // units. Both layout params assume a RelativeLayout parent.
        int height =  ScreenUtils.getStatusBarHeight(this);

        findViewById(R.id.statusBarHeight).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        findViewById(R.id.statusBarHeight).setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,height+9,0,0);
        findViewById(R.id.ll_tab).setLayoutParams(lp);

    }

    private void fetchAbVersion() {
        // Keyed by the numeric user id. Only onSuccess is overridden, so failures leave the
        // analytics A/B version as it was.
        HomeApi.getAbTestVersion(String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.id), new RetrofitCallback<ABBean>() {
            @Override
            public void onSuccess(ABBean abBean) {
                // An empty version is skipped, so a previously set external version is not
                // overwritten with nothing.
                if (TextUtils.isEmpty(abBean.abVersion)) {
                    return;
                }
                com.bytedance.applog.AppLog.setExternalAbVersion(abBean.abVersion);
            }
        });
    }

    /**
     * Fetches the tab layout for this user and derives lastTabIndex and the second-tab bar from
     * it. It is called at startup and again after every pay result.
     */
    private void loadTabs(){
        HomeApi.getPageStyle(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId, new RetrofitCallback<List<TabBean>>() {
            @Override
            public void onSuccess(List<TabBean> tabs) {
                // With no tabs both second-tab bars are hidden and lastTabIndex keeps its old
                // value.
                if(tabs==null||tabs.size()==0){
                    tab2Layout.setVisibility(View.GONE);
                    tab2bLayout.setVisibility(View.GONE);
                    return;
                }

                lastTabIndex=tabs.size()-1;
                tabList=tabs;
                updateTabVisibility();
                // Once real tabs arrive the placeholder fragment is removed. If the user is on tab
                // 1, reselecting it lets selectTab pick the fragment for the new lastTabIndex;
                // with a single tab that index is still 0, so a fresh placeholder is created.
                if(roomListFragmentFake!=null){
                    FragmentTransaction transaction=fragmentManager.beginTransaction();
                    transaction.remove(roomListFragmentFake);
                    transaction.commitAllowingStateLoss();
                    roomListFragmentFake=null;
                    if(currentIndex==1){
                        selectTab(1);
                    }
                }
                //通知推荐房间
                Log.d("RoomListFragment", "getTab");
                // Tells listeners such as the room list that tab data is now available.
                EventBusBaseData eventBusBaseData=new EventBusBaseData();
                eventBusBaseData.KEY=EventBusBaseData.roomListUpdate;
                EventBus.getDefault().post(eventBusBaseData);

            }
            // Errors and exceptions both hide the two second-tab bars, matching the empty-reply
            // case.
            @Override
            public void onError(int errNo, String errMsg) {
                super.onError(errNo, errMsg);
                tab2Layout.setVisibility(View.GONE);
                tab2bLayout.setVisibility(View.GONE);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                tab2Layout.setVisibility(View.GONE);
                tab2bLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Exactly one of the two second-tab bars is shown when there are tabs. For example, three tabs
     * (lastTabIndex 2) show tab2Layout, and two tabs (1) show tab2bLayout. At 0, tab2bLayout shows
     * only for non-VIP users.
     */
    private void updateTabVisibility(){
        if(lastTabIndex>1){
            tab2Layout.setVisibility(View.VISIBLE);
            tab2bLayout.setVisibility(View.GONE);
        }else if(lastTabIndex==1){
            tab2bLayout.setVisibility(View.VISIBLE);
            tab2Layout.setVisibility(View.GONE);
        }else {
            if(!UserStorage.isVip()){
                tab2bLayout.setVisibility(View.VISIBLE);
            }else {
                tab2bLayout.setVisibility(View.GONE);
            }
            tab2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay's own click listener only logs the click. Registering it makes the overlay
     * clickable, so touches stop there instead of reaching the views beneath. The caller's action
     * is deferred until "got it" hides the overlay.
     */
    private void showGuideOverlay(ClickListener clickListener){
        findViewById(R.id.parent_guide).setVisibility(View.VISIBLE);
        findViewById(R.id.parent_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
            }
        });
        findViewById(R.id.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                findViewById(R.id.parent_guide).setVisibility(View.GONE);
                clickListener.onClick();
            }
        });
    }

    /**
     * Opens language selection only while the first-open flag is still false; afterInject sets
     * that flag, so this has effect only before that point.
     */
    private void startLanguageSelectIfNeeded() {
        if (PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirst, false)) {
            return;
        }
        Intent intent = new Intent(this, LanguageSelectActivity.class);
        startActivity(intent);
    }

    /**
     * Offers the rating dialog at most once per calendar day. It is skipped before the first-open
     * flag is set and once the go-to-store flag is set.
     */
    private void showDailyRateDialog() {
        if (!PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadOpenMainActivityFirst, false)) {
            return;
        }

        if(PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadClickGoGp,false)){
            return;
        }

        // show at most once per day
        Date dt=new Date();
        // The date string uses the device's default time zone, so "day" means the local day. The
        // stored date is compared as plain text.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String formatdate= sdf.format(dt);
        String preDate=  PrefUtils.getString(AppContextHolder.getContext(),PrefKeys.hadOpenGoGpData,"");
        if (formatdate.equals(preDate)) {
            return;
        }
        Log.e("formatdata","formatdate  "+formatdate);

        FeedbackDialog feedbackDialog=new FeedbackDialog(this);
        feedbackDialog.show();
        // The day is recorded as soon as the dialog is shown, so closing it without acting still
        // counts as today's showing.
        PrefUtils.putString(AppContextHolder.getContext(),PrefKeys.hadOpenGoGpData,formatdate);

        feedbackDialog.setCancelListener(new UpdateDialog.CancelListener() {
            @Override
            public void onClick() {
                feedbackDialog.dismiss();

            }
        });
        // Submit dismisses the dialog and opens this app's listing in the store app package. Any
        // failure to start it, such as the store app being absent, is swallowed.
        feedbackDialog.setSubmitListener(new UpdateDialog.ConfirmListener() {
            @Override
            public void onClick() {
                feedbackDialog.dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Partial wake lock that keeps the CPU running while this activity lives. It is taken in
     * afterInject and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Creates and acquires the lock only when none is held, so repeated calls do not stack
     * acquisitions. It is acquired without a timeout and stays held until releaseWakeLock.
     */
    private void acquire() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Nulls the field after releasing, so a later acquire would create a new lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private PermissionDialog permissionDialog;
    /**
     * Starts ZilyService only when the stored user is an anchor; a missing userInfo skips it.
     */
    private void startAnchorService(){
        UserInfoBean userInfoBean=UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        if(userInfoBean!=null) {
            if (userInfoBean.isAnchor()) {
                Intent intent = new Intent(this, ZilyService.class);
                startService(intent);
            }
        }
    }

    /**
     * Reading the advertising id blocks, so it runs on a separate thread. The result is stored
     * under "googleAdId", and any failure is only printed.
     */
    private void fetchGoogleAdId(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String googleAdId = GoogleAdIdHelper.getGoogleAdId(AppContextHolder.getContext());
                    PrefUtils.putString(mContext,"googleAdId",googleAdId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The homeGuide flag defaults to true and is cleared as soon as the overlay is shown. Later
     * calls run the callback directly; the first call runs it only after "got it".
     */
    public void showGuideIfFirst(ClickListener clickListener){
        if(PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.homeGuide, true)){
            showGuideOverlay(clickListener);
            PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.homeGuide, false);
        }else {
            clickListener.onClick();
        }
    }

    /**
     * Caches a non-empty config list both as JSON and in ConfigHelper, copies two values into
     * prefs, then checks for updates. A null or empty reply keeps whatever config was there
     * before.
     */
    private void loadAppConfig(){
        HomeApi.getConfig(new RetrofitCallback<List<ConfigBean<String>>>() {
            @Override
            public void onSuccess(List<ConfigBean<String>> configBeans) {
                if(configBeans!=null&&configBeans.size()>0){
                    PrefUtils.putString(mContext,"AppConfig",new Gson().toJson(configBeans));
                    ConfigHelper.configList = configBeans;
                    // Reads from ConfigHelper.configList, so it must come after the assignment
                    // above.
                    PrefUtils.putString(mContext,"first_login_success_config",ConfigHelper.getConfigValue("z_robot_trigger"));
                    PrefUtils.putString(mContext,"send_branch_purchase",ConfigHelper.getConfigValue("send_branch_purchase"));
                    // Called last because checkUpdateVersion also reads the freshly stored
                    // ConfigHelper list.
                    checkUpdateVersion();
                }
            }
        });
    }

    private void checkUpdateVersion(){
        // expected format: <versionCode>_<force>
        String updateVersion=ConfigHelper.getConfigValue("updateVersion");
        if(TextUtils.isEmpty(updateVersion)){
            return;
        }
        // For example, "205_1" gives vCode 205 and isForce 1. A value with no underscore or with
        // more than one part returns early.
        String[] strs=updateVersion.split("_");
        if(strs==null||strs.length!=2){
            return;
        }
        int vCode=0;
        int isForce=0;
        // A non-numeric part such as "abc_1" throws here and ends the check without a dialog.
        try{
            vCode=Integer.parseInt(strs[0]);
            isForce=Integer.parseInt(strs[1]);
        }catch (Exception e){
            return;
        }
        // The dialog appears only when the offered code is strictly higher than the installed one:
        // 205 against an installed 204 shows it, and 205 against 205 does not.
        if(vCode<= LiveStartPreparer.getVersionCode(AppContextHolder.getContext())){
            return;
        }
        // Only the value 1 forces the update; any other number makes it optional.
        boolean forceUpdate=(isForce==1);
        UpdateDialog updateDialog=new UpdateDialog(this,forceUpdate);
        updateDialog.show();
        updateDialog.setCancelListener(new UpdateDialog.CancelListener() {
            @Override
            public void onClick() {
                updateDialog.dismiss();
            }
        });
        updateDialog.setConfirmListener(new UpdateDialog.ConfirmListener() {
            @Override
            public void onClick() {

                // Opens this app's store listing; a failure to start it is swallowed.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        UserStatusHelper.checkBlackUser();
        if(newIntent!=null){
            from= newIntent.getIntExtra("from",0);
            newIntent=null;
            if(from== 1001){
                selectTab(2);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity is reused here, so the new intent is kept for onResume, which runs after
        // this and reads its "from" extra. onResume then clears newIntent, so later resumes do
        // not repeat the check against this same intent.
        this.newIntent=intent;
        super.onNewIntent(newIntent);

    }

    /**
     * The lint warning is suppressed because hasLocationPermission is checked just before the
     * location update.
     */
    @SuppressLint("MissingPermission")
    private void startLocationReport(){
        if(hasLocationPermission()) {
            LocationHelper helper = new LocationHelper();
            helper.updateLocation(mContext);
        }
    }

    /**
     * Returns without showing anything when there is no context or the activity is finishing. The
     * dialog is kept in a field so onDestroy can dismiss it. Its confirm button goes on to the
     * storage permission request.
     */
    private void showStoragePermissionDialog(){
        if(mContext==null){
            return;
        }
        if(mContext instanceof Activity && ((Activity) mContext).isFinishing()){
            return;
        }
        permissionDialog = new PermissionDialog(HomeActivity.this);
        permissionDialog.setConfirmListener(new PermissionDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                permissionDialog.dismiss();
                storagePermissionTask();
            }
        });
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        permissionDialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @AfterPermissionGranted(123)
    private void storagePermissionTask(){
        XYPermissionProxyFragment permissionFragment = XYPermissionProxyFragment.newInstance(new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS,123,"FillUserInfo",1002), new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // After a grant, location reporting and the anchor file are retried. Both were
                // skipped at startup when permissions were missing.
                startLocationReport();
                writeAnchorFile();
                Log.e("CameraPermission","send EventBuse permission");
                // The camera event is posted at most once, for the first CAMERA entry in the
                // granted list; the return ends the loop there.
                for(int i=0;i<perms.size();i++){
                    Log.e("CameraPermission","perms  "+perms.get(i));
                    if(Manifest.permission.CAMERA.equals(perms.get(i))){
                        Log.e("CameraPermission","send EventBuse permission");
                        EventBusBaseData eventBusBaseData=new EventBusBaseData();
                        eventBusBaseData.KEY=EventBusBaseData.CameraPermission;
                        EventBus.getDefault().post(eventBusBaseData);
                        return;
                    }
                }

            }
            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, permissionFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * The file is written only once, because an existing file returns early. A failed create still
     * goes on to the write attempt. It lies in the app's own files, out of other apps' reach.
     */
    private void writeAnchorFile() {
        File file = new File(getFilesDir(), "myanchor.txt");
        if(file.exists()){
            return;
        }
        try {
            FileOperation.createFile(file);
        } catch (Exception e) {
            Log.e("AnchorDialog","exception  "+e.getMessage());
            e.printStackTrace();
        }
        // Both relatedUserId and relatedId receive the numeric user id, and the bean is stored as
        // JSON.
        UserDownBean bean = new UserDownBean();
        UserInfoBean userInfoBean=UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        bean.device = String.valueOf(PrefUtils.getString(AppContextHolder.getContext(), "device_id", ""));
        bean.relatedName = userInfoBean.nickname;
        bean.relatedUserId = String.valueOf(userInfoBean.id);
        bean.relatedAppId = String.valueOf(userInfoBean.appId);
        bean.relatedId =  String.valueOf(userInfoBean.id);
        try {
            FileOperation.writeTxtFile(new Gson().toJson(bean), file);
        } catch (Exception e) {
            Log.e("AnchorDialog","exception  "+e.getMessage());
            e.printStackTrace();
        }
    }

    private boolean hasStoragePermission(){
        // True only when every permission in the group is granted.
        return EasyPermissions.hasPermissions(this,PermissionConstants.STORAGE_PERMISSIONS);
    }

    private boolean hasLocationPermission(){
        return EasyPermissions.hasPermissions(this,PermissionConstants.LOCATION_PERMISSIONS);
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        if(v.equals(squareTabIcon)){
            selectTab(0);
        }
        if(v.equals(squareTab2Icon)){
            selectTab(1);
        }
        if(v.equals(squareTab2bIcon)){
            selectTab(1);
        }
        if (v.equals(messageTabIcon)) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_messagepage_view",null);
            selectTab(2);
            setupServiceChat();
        }
        if(v.equals(mineTabIcon)){
            selectTab(3);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_minepage_view",null);
        }
    }

    /**
     * Hands a fixed set of literal arguments to the live service's robot start; nothing here
     * varies with the user.
     */
    private void startRobotLive(){
        ServiceLocator.getService(IArgoraService.class).startLiveFromRobot(AppContextHolder.getContext(),"12603661","http://video.media-one.example/n20200820/1597897521670.mp4","http://video.media-two.example/n20200319/1584588760476.jpg",false,"695","180219931210152964302650374091386","2");
    }

    /**
     * Registers display info for a fixed system chat id on every call. The system message itself
     * is sent once, guarded by the message999 flag, which defaults to true and is cleared after
     * sending.
     */
    private void setupServiceChat(){
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider("999999999", "App Team", "http://video.media-three.example/apps/icons/logo.png");
        if(PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.message999, true)){
            ServiceLocator.getService(IRongIMService.class).sendSystemMessage();
            PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.message999, false);
        }
    }

    /**
     * Looks up the best-matched room and downloads its image. The download runs only while no
     * saved path exists, so once one image is stored later room images are not fetched.
     */
    private void preLoad(){
        Zily_MemberAo memberAo=new Zily_MemberAo();
        memberAo.userId= UserStorage.getRegisterBean(mContext).userInfo.userId;
        HomeApi.getBestMatchAngle(memberAo, new RetrofitCallback<Zily_RoomBean>() {
            @Override
            public void onSuccess(Zily_RoomBean roomBean) {
                if(TextUtils.isEmpty(PrefUtils.getString(mContext,"webp_url_onDownloadSuccess",""))) {
                    FileDownloader.getInstance().download(mContext, roomBean.imgUrl, new FileDownloader.DownloadCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onDownloadSuccess(String pathName) {
                            PrefUtils.putString(mContext,"webp_url_onDownloadSuccess",pathName);
                        }

                        @Override
                        public void onDownloadFailed(String failInfo) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Central tab switch. It stores the index and repaints the icons. Each case then hides the
     * other held fragments and either adds a newly built fragment or shows an existing one, and
     * one commit at the end applies the transaction.
     */
    public void selectTab(int index){
        currentIndex=index;
        updateTabIcons(index);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index){
            case 0:
                // Paid users (payStatus 1) get MyPreviewFragment on tab 0. Others get the room
                // list or the guide, depending on roomListFirst.
                if(payStatus==1) {
                    if(myPreviewFragment==null) {
                        myPreviewFragment = new MyPreviewFragment();
                        transaction.add(R.id.fragment_container, myPreviewFragment);
                        transaction.show(myPreviewFragment);
                        // This branch commits and returns early so the shared commit below does
                        // not run on the same transaction a second time.
                        transaction.commitAllowingStateLoss();
                        return;
                    }else {
                        hideOtherFragments(transaction,myPreviewFragment);
                        transaction.show(myPreviewFragment);

                    }
                }else {
                    if(roomListFirst) {
                        hideOtherFragments(transaction,roomListFragment);
                        transaction.show(roomListFragment);
                    }else {
                        hideOtherFragments(transaction,guideTalkingFragment);
                        transaction.show(guideTalkingFragment);
                    }
                }
                break;
            case 1:
                // lastTabIndex 0 covers both "no tab reply yet" and "one tab", and either way tab
                // 1 shows the placeholder fragment. Higher values use ViewPageFragment.
                if(lastTabIndex==0) {
                    if (roomListFragmentFake == null) {
                        roomListFragmentFake = new RoomListFragmentFake();
                        hideOtherFragments(transaction,roomListFragmentFake);
                        transaction.add(R.id.fragment_container, roomListFragmentFake);
                    } else {
                        hideOtherFragments(transaction,roomListFragmentFake);
                        transaction.show(roomListFragmentFake);
                    }
                }else {
                    if(viewPageFragment==null){
                        viewPageFragment=new ViewPageFragment();
                        hideOtherFragments(transaction,viewPageFragment);
                        transaction.add(R.id.fragment_container,viewPageFragment);

                    }else {
                        hideOtherFragments(transaction,viewPageFragment);
                        transaction.show(viewPageFragment);
                    }
                }
                break;
            case 2:
                if(conversationFragment==null){
                    // The conversation list comes from the IM service and is created on the first
                    // visit to tab 2 only.
                    conversationFragment= ServiceLocator.getService(IRongIMService.class).getConversationListFragment();
                    hideOtherFragments(transaction,conversationFragment);
                    transaction.add(R.id.fragment_container,conversationFragment);
                }else {
                    hideOtherFragments(transaction,conversationFragment);
                    transaction.show(conversationFragment);
                }
                break;
            case 3:
                if(mineFragment==null){
                    mineFragment=new MineFragment();
                    hideOtherFragments(transaction,mineFragment);
                    transaction.add(R.id.fragment_container,mineFragment);
                }else {
                    hideOtherFragments(transaction,mineFragment);
                    transaction.show(mineFragment);
                }
                break;
            // An unknown index still updates currentIndex and commits an empty transaction;
            // updateTabIcons also ignores it.
            default:
                break;
        }
        // State-loss commits allow switching from callbacks that may arrive after the state is
        // saved; such a change is not restored if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the tab 0 content before any tab is clicked. Paid users get a visible
     * MyPreviewFragment. Others get the room list added but hidden in the same transaction, with
     * the guide fragment added visible on top.
     */
    private void initFragments(){
        if(payStatus==1){
            Log.e("HomeActivity","showGuideTalking  上");
            myPreviewFragment=new MyPreviewFragment();
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container,myPreviewFragment);
            transaction.show(myPreviewFragment);
            transaction.commitAllowingStateLoss();
            squareTabIcon.setImageResource(R.drawable.live_home_tab_square_new_on);
        }else {
            Log.e("HomeActivity","showGuideTalking  下");
            roomListFragment=new RoomListFragment();
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container,roomListFragment);;
            transaction.show(roomListFragment);
            // Show followed by hide in one transaction leaves the room list added but hidden,
            // ready for selectTab when roomListFirst is true.
            transaction.hide(roomListFragment);
            guideTalkingFragment=new Zily_GuideTalkingFragment();
            transaction.add(R.id.fragment_container,guideTalkingFragment);
            transaction.commitAllowingStateLoss();
        }
    }
    private MineFragment mineFragment;

    /**
     * Hides each held fragment that is not the target and reports visible. A fragment that is null
     * or already hidden is left alone.
     */
    private void hideOtherFragments(FragmentTransaction transaction, Fragment except) {

        if (guideTalkingFragment != null && guideTalkingFragment != except && guideTalkingFragment.isVisible()) {

            transaction.hide(guideTalkingFragment);

        }

        if (roomListFragment != null && roomListFragment != except && roomListFragment.isVisible()) {

            transaction.hide(roomListFragment);

        }

        if (myPreviewFragment != null && myPreviewFragment != except && myPreviewFragment.isVisible()) {

            transaction.hide(myPreviewFragment);

        }

        if (viewPageFragment != null && viewPageFragment != except && viewPageFragment.isVisible()) {

            transaction.hide(viewPageFragment);

        }

        if (conversationFragment != null && conversationFragment != except&&conversationFragment.isVisible()) {

            transaction.hide(conversationFragment);

        }

        if (roomListFragmentFake != null && roomListFragmentFake != except&&roomListFragmentFake.isVisible()) {

            transaction.hide(roomListFragmentFake);

        }

        if (mineFragment != null && mineFragment != except&&mineFragment.isVisible()) {

            transaction.hide(mineFragment);

        }

    }

    /**
     * Works in two passes: the first switch resets every non-selected icon to its "off" drawable,
     * and the second sets the selected icon "on". Tabs 0 and 3 and unpaid tab 1 use the white off
     * variants; tab 2 and paid tab 1 use the plain ones.
     */
    private void updateTabIcons(int index){
        switch (index){
            case 0:
                if(squareTab2Icon!=null) {
                    squareTab2Icon.setImageResource(R.drawable.live_home_tab_square_off_white_2);
                }
                if(squareTab2bIcon!=null) {
                    squareTab2bIcon.setImageResource(R.drawable.live_home_tab_square_off_white_2);
                }
                if(mineTabIcon!=null) {
                    mineTabIcon.setImageResource(R.drawable.live_home_tab_mine_off_white);
                }
                if(messageTabIcon!=null) {
                    messageTabIcon.setImageResource(R.drawable.live_home_tab_message_off_white);
                }
                break;
            case 1:
                // Reads payStatus from stored account detail rather than the field; the pay
                // handlers update both together.
                if(UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus!=1) {
                    if(mineTabIcon!=null) {
                        mineTabIcon.setImageResource(R.drawable.live_home_tab_mine_off_white);
                    }
                    if(squareTabIcon!=null) {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_off_white);
                    }
                    if(messageTabIcon!=null) {
                        messageTabIcon.setImageResource(R.drawable.live_home_tab_message_off_white);
                    }
                    break;
                }
                if(mineTabIcon!=null) {
                    mineTabIcon.setImageResource(R.drawable.live_home_tab_mine_off);
                }
                if(squareTabIcon!=null){
                    // For example, index 1 with payStatus 1 sets square to new_off, mine and
                    // message to plain off, then both second-square icons to on_2.
                    if(payStatus==1) {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_new_off);
                    }else {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_off);
                    }
                }
                if(messageTabIcon!=null) {
                    messageTabIcon.setImageResource(R.drawable.live_home_tab_message_off);
                }
                break;
            case 2:
                if(mineTabIcon!=null) {
                    mineTabIcon.setImageResource(R.drawable.live_home_tab_mine_off);
                }
                if(squareTabIcon!=null){
                    if(payStatus==1) {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_new_off);
                    }else {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_off);
                    }
                }
                if(squareTab2Icon!=null) {
                    squareTab2Icon.setImageResource(R.drawable.live_home_tab_square_off_2);
                }
                if(squareTab2bIcon!=null) {
                    squareTab2bIcon.setImageResource(R.drawable.live_home_tab_square_off_2);
                }
                if(messageTabIcon!=null) {
                    messageTabIcon.setImageResource(R.drawable.live_home_tab_message_off);
                }
                break;
            case 3:
                if(squareTab2Icon!=null) {
                    squareTab2Icon.setImageResource(R.drawable.live_home_tab_square_off_white_2);
                }
                if(squareTab2bIcon!=null) {
                    squareTab2bIcon.setImageResource(R.drawable.live_home_tab_square_off_white_2);
                }
                if(squareTabIcon!=null) {
                    squareTabIcon.setImageResource(R.drawable.live_home_tab_square_off_white);
                }
                if(messageTabIcon!=null) {
                    messageTabIcon.setImageResource(R.drawable.live_home_tab_message_off_white);
                }
                break;
        }
        switch (index){
            case 0:
                if(squareTabIcon!=null){
                    if(payStatus==1) {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_new_on);
                    }else {
                        squareTabIcon.setImageResource(R.drawable.live_home_tab_square_on);
                    }
                }
                break;
            case 1:
                // Unpaid users get different "on" drawables for the two second-square icons; paid
                // users get on_2 for both.
                if(UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus!=1) {
                    if(squareTab2Icon!=null) {
                        squareTab2Icon.setImageResource(R.drawable.live_home_tab_square_on_2);
                    }
                    if(squareTab2bIcon!=null) {
                        squareTab2bIcon.setImageResource(R.drawable.live_home_tab_square_on_white_2);
                    }
                    break;
                }
                if(squareTab2Icon!=null) {
                    squareTab2Icon.setImageResource(R.drawable.live_home_tab_square_on_2);
                }
                if(squareTab2bIcon!=null) {
                    squareTab2bIcon.setImageResource(R.drawable.live_home_tab_square_on_2);
                }
                break;
            case 2:
                if(messageTabIcon!=null) {
                    messageTabIcon.setImageResource(R.drawable.live_home_tab_message_on);
                }
                break;
            case 3:
                if(mineTabIcon!=null) {
                    mineTabIcon.setImageResource(R.drawable.live_home_tab_mine_on);
                }
                break;
        }
    }

    /**
     * Registered at runtime for connectivity changes, and unregistered in onDestroy; the two must
     * stay paired or the receiver leaks.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        if(permissionDialog!=null){
            permissionDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        ServiceLocator.getService(IRongIMService.class).removeUnReadMessageCountChangedObserver();
        releaseWakeLock();
    }

    @Override
    public void onBackPressed() {
        // The home screen is launched instead of leaving the task, and super.onBackPressed with
        // finish is the fallback if that launch throws.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
            super.onBackPressed();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData eventBusBaseData){
        if(eventBusBaseData.KEY.equals(EventBusBaseData.IMNUMCHANGE)){
            // The count arrives as a string under "num". For example, "5" shows a badge of 5, and
            // "0" hides the badge.
            int num=Integer.parseInt(eventBusBaseData.map.get("num"));
            if(num!=0){
                messageNumText.setText(String.valueOf(num));
                messageNumText.setVisibility(View.VISIBLE);
            }else {
                messageNumText.setVisibility(View.GONE);
            }
        }else if(eventBusBaseData.KEY.equals(EventBusBaseData.BecameVIP)){
            AccountDetail detail=UserStorage.getAccountDetail(this);
            // Acts only on the first VIP event. It saves payStatus 1, adds a fresh
            // MyPreviewFragment, and selectTab(0) then finds that fragment non-null and shows it,
            // hiding the rest.
            if(payStatus!=1){
                payStatus=1;
                detail.payStatus=1;
                UserStorage.saveAccountDetail(mContext,detail);
                myPreviewFragment=new MyPreviewFragment();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container,myPreviewFragment);
                transaction.commitAllowingStateLoss();
                selectTab(0);
            }
        }else if(TextUtils.equals(eventBusBaseData.KEY,EventBusBaseData.goRecommend)){
            selectTab(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 payResult) {
        AccountDetail detail=UserStorage.getAccountDetail(this);

        if(aetdEnabled){
            detail.AETD=true;
            UserStorage.saveAccountDetail(mContext,detail);
        }

        if(payResult.success&&payStatus!=1){
            payStatus=1;
            detail.payStatus=1;
            UserStorage.saveAccountDetail(mContext,detail);
            myPreviewFragment=new MyPreviewFragment();
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container,myPreviewFragment);
            transaction.commitAllowingStateLoss();
            selectTab(0);
        }

        loadTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled here; every other result goes no
        // further than super.
        if(requestCode == 100 && resultCode == 101){
            //匹配时缺少金币
            ServiceLocator.getService(IArgoraService.class).getMatchNoBeanDialog(HomeActivity.this).show();
        }
    }
}
