/*
 * Process-wide singleton that brings up shared libraries at startup and rebuilds part of them
 * after a session change. init starts key-value storage, the IM, database and socket services,
 * HTTP and call setup, behavior tracking, Firebase with remote config and the Fresco image
 * pipeline. It then sets the static isMainProcess flag if the process name matches. reset repeats
 * the network, tracking and Firebase steps and clears and re-creates the IM service. Fresco
 * registers its trimmable caches through a registry backed by memoryTrimmables, and trimMemory
 * passes each system memory signal to all of them.
 */
package com.dallavan.zily.zily;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dallavan.service.db.DBService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.message.ISocketService;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.dynamicload.framework.util.AppContextHolder;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quvideo.mobile.platform.mediasource.BindUuidBean;
import com.quvideo.mobile.platform.mediasource.MediaSourceListener;
import com.quvideo.mobile.platform.mediasource.MediaSourceManager;
import com.quvideo.mobile.platform.mediasource.SourceItemBean;
import com.quvideo.vivashow.library.commonutils.AppConstants;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.tencent.mmkv.MMKV;
import com.vivalab.config.remote.RemoteConfigListener;
import com.vivalab.config.remote.RemoteConfigManager;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorConfig;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppInitializer {

    /**
     * The stored context lives as long as the process. initFirebase casts it to Application, so
     * the context given on the first getInstance call should be the application.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppInitializer instance;
    private Context mContext;
    /** What Fresco and initFresco register for memory signals; trimMemory passes a signal to each. */
    private final List<MemoryTrimmable> memoryTrimmables = new CopyOnWriteArrayList<>();

    private AppInitializer(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static AppInitializer getInstance(Context context) {
        if (null == instance) {
            synchronized (AppInitializer.class) {
                if (null == instance) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        MMKV.initialize(mContext);
        ServiceLocator.getService(IRongIMService.class).init(mContext);
        ServiceLocator.getService(DBService.class).init(mContext);
        ServiceLocator.getService(ISocketService.class).init(mContext);
        ConnectionManager.getInstance().saveDeviceId();
        ConnectionManager.getInstance().initHttp();
        ConnectionManager.getInstance().initAgora();
        initUserBehavior();
        initFirebase();
        initFresco();
        // isMainProcess is only ever set to true, and only after all of the initialization above
        // has run in whichever process this is.
        if(mainProcessName.equals(getProcessName())) {
            isMainProcess = true;
        }
    }

    public final static String mainProcessName = "com.dallavan.Zily";
    public final static String alternateProcessName = "com.entertainment.Tamilite";
    public static boolean isMainProcess = false;

    /**
     * On API 28 and above the platform gives the name directly; older versions search the running
     * processes for this pid. It returns null when the ActivityManager or its process list is
     * null, and "" when no entry matches, so either way the equals in init is false.
     */
    private String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } else {
            return null;
        }
        return "";
    }

    public void reset() {
        // Unlike init, this does not rerun MMKV, the database, the socket service, the device id
        // or Fresco. The IM service is cleared before it is initialized again.
        ConnectionManager.getInstance().initHttp();
        ConnectionManager.getInstance().initAgora();
        initUserBehavior();
        initFirebase();
        ServiceLocator.getService(IRongIMService.class).clear();
        ServiceLocator.getService(IRongIMService.class).init(mContext);
    }

    /** Called by ZilyApplication.onTrimMemory when the system runs low on memory. */
    public void trimMemory(MemoryTrimType trimType) {
        // A CopyOnWriteArrayList lets trimmables register or unregister while a trim is running,
        // without a ConcurrentModificationException.
        for (MemoryTrimmable trimmable : memoryTrimmables) {
            trimmable.trim(trimType);
        }
    }

    private void initFresco() {
        Set<RequestListener> listeners = new HashSet<>();
        RequestListener requestListener = new RequestLoggingListener();
        listeners.add(requestListener);

        // This registry only adds to and removes from memoryTrimmables, so every trimmable Fresco
        // registers here also receives the signals from trimMemory.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                memoryTrimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                memoryTrimmables.remove(trimmable);
            }
        };
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType memoryTrimType) {
                final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
                // Trim types are compared by suggested ratio, not by identity, so any type whose
                // ratio equals one of these three clears the memory caches. Every other type
                // leaves them in place.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // The disk cache lives in cacheDir/caches under a folder named after app_name, capped at
        // 20 MB whatever the free disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(new File(mContext.getCacheDir() + "/caches"))
                .setBaseDirectoryName(mContext.getString(R.string.app_name))
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSize(20 * ByteConstants.MB).build();

        // RGB_565 decodes without alpha at half the memory of ARGB_8888. Downsampling and resizing
        // of network images further shrink the decoded bitmaps.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .experiment()
                .setWebpSupportEnabled(true)
                .setRequestListeners(listeners)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .build();
        Fresco.initialize(mContext, config);
    }

    private void initFirebase() {
        // Without Google Play services nothing below runs, so neither Firebase nor remote config
        // is set up in that process.
        boolean isGplayInstalled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
        if(isGplayInstalled){
            FirebaseApp.initializeApp(mContext);
            RemoteConfigManager.getInstance().init((Application) mContext, AppConstants.REMOTE_CONFIG_NAME);
            // Defaults come from remote_config_defaults.xml, and the listener only logs whether
            // the fetch succeeded.
            RemoteConfigManager.getInstance().setDefaults(R.xml.remote_config_defaults);
            RemoteConfigManager.getInstance().setListener(new RemoteConfigListener() {
                @Override
                public void onFetchComplete(boolean b) {
                    Log.i("devlog","firebse:" + b);
                }
            });
            try{
                // The instance-id result is ignored, and any exception from the request is
                // swallowed.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                    }
                });
            } catch (Exception e) {}
        }
    }


    private void initMediaSource() {
        // Starts MediaSourceManager with the flag false and a listener whose callbacks all do
        // nothing.
        MediaSourceManager.init(mContext, false, new MediaSourceListener() {
            @Override
            public void onSourceReport(int type, SourceItemBean itemBean) {

            }

            @Override
            public void onBindUuid(BindUuidBean bindUUIDBean) {

            }

            @Override
            public void onEvent(String act, HashMap<String, String> map) {

            }
        });
        MediaSourceManager.start();
    }

    public boolean isNotLoggedIn() {
        return !UserStorage.isLoggedIn(mContext);
    }

    private void initUserBehavior() {
        // Uses AppContextHolder's application context rather than mContext.
        Application application = (Application) AppContextHolder.getContext().getApplicationContext();
        UserBehaviorManager.get()
                .init(application, new UserBehaviorConfig()
                        .setDebug(false)
                        .setProvider(new UserBehaviorConfig.DynamicConfigProvider() {
                            @Override
                            public boolean isCache(String event) {
                                // Events are cached exactly while the "device_id" preference is
                                // absent.
                                return  PrefUtils.getString(AppContextHolder.getContext(), "device_id", null)  == null;
                            }

                            @Override
                            public boolean isIntercept(String event) {
                                // No event is ever intercepted.
                                return false;
                            }
                        })
                );
    }

}
