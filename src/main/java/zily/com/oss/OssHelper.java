/*
 * Uploads a local image or video in two network steps: it signs and posts a token request through
 * OssTokenClient, then turns a non-null reply into an uploader config and hands the file to the
 * uploader. Both steps report to the same caller callback. A token error also shows its message as
 * a toast on the main thread.
 */
package zily.com.oss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallavan.service.oss.OssUploadCallback;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.mobile.component.oss.OssUploader;
import com.quvideo.mobile.component.oss.UploadRequest;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.jni.XYSignJni;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class OssHelper {
    public static String TAG = "OSSHelper";
    public static OssHelper instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The uploader library is initialised just before the first instance is created, inside the
     * class lock, so it happens before any upload can run.
     */
    public static OssHelper getInstance() {
        synchronized (OssHelper.class) {
            if (instance == null) {
                OssUploader.init(AppContextHolder.getContext(), null);
                instance = new OssHelper();
            }
        }
        return instance;
    }

    public void upLoadImage(String filePath, OssUploadCallback ossListener){
        // The name joins the prefix, user id and millisecond time with no separator; for example,
        // user 7 at time 123 gives headimg_7123.jpg.
        String fileName = "headimg_" + UserStorage.getRegisterBean(
                AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".jpg";
        uploadFile(AppConfig.getOssProductId(), fileName, filePath, ossListener);
    }

    public void upLoadVideo(String filePath, OssUploadCallback ossListener){
        String fileName = "headvideo_" + UserStorage.getRegisterBean(
                AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".mp4";

        // Videos use the IM product id, while images use the OSS product id.
        uploadFile(AppConfig.getImProductId(), fileName, filePath, ossListener);
    }

    private void uploadFile(String productId, String filename, String filePath, OssUploadCallback ossListener) {
        DateUOssTokenAo ao = new DateUOssTokenAo();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers the same timestamp string that goes into the body, so both must
        // come from this one value; getSign adds the leading slash to the path.
        String sign = getSign("10011401",
                "api/rest/oss/base/upload", timestamp);
        ao.timestamp = timestamp;
        ao.productId = productId;
        ao.sign = sign;
        ao.fileName = filename;
        ao.privatelyStore = String.valueOf(false);
        ao.appKey = "10011401";
        OssTokenClient.requestToken(ao, new RetrofitCallback<MahalOssToken>() {
            @Override
            public void onSuccess(MahalOssToken mahalOssToken) {
                // A null token is dropped: no callback method fires and no toast is shown.
                if (mahalOssToken != null) {
                    UploadRequest.OssConfig ossConfig = new UploadRequest.OssConfig(mahalOssToken.ossType,
                            mahalOssToken.expirySeconds, mahalOssToken.accessKey, mahalOssToken.accessSecret, mahalOssToken.securityToken,
                            mahalOssToken.uploadHost, mahalOssToken.filePath, mahalOssToken.region, mahalOssToken.bucket, mahalOssToken.accessUrl);
                    doUpload(ossConfig, filename, filePath, ossListener);
                }
            }

            @Override
            public void onError(int i, String message) {
                super.onError(i, message);
                if (ossListener != null) {
                    // The first argument is empty because no upload has started yet.
                    ossListener.onUploadFailed("", i, message);
                }
                // Posting through the main-looper handler keeps the toast on the UI thread,
                // whatever thread delivers the error.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(message);
                    }
                });
            }
        });
    }

    /**
     * Success and failure pass straight through to the caller's callback, while progress is only
     * logged.
     */
    private void doUpload(UploadRequest.OssConfig config, String filename, String filePath, OssUploadCallback ossListener) {
        com.quvideo.mobile.component.oss.listener.UploadListener mUploadListener = new com.quvideo.mobile.component.oss.listener.UploadListener() {
            @Override
            public void onUploadSuccess(String s, String s1) {
                if (ossListener != null) {
                    ossListener.onUploadSuccess(s, s1);
                }
                Log.e(TAG, "success   " + s1);

            }

            @Override
            public void onUploadProgress(String s, int i) {
                Log.e(TAG, "onUploadProgress   " + i);
            }

            @Override
            public void onUploadFailed(String s, int i, String s1) {
                if (ossListener != null) {
                    ossListener.onUploadFailed(s, i, s1);
                }

                Log.e(TAG, "onUploadFailed   " + s1);
            }
        };
        // The file name serves both as the first argument to upload and as the request's file
        // name.
        OssUploader.upload(filename, new UploadRequest.Builder()
                .setLocalFilePath(filePath)
                .setFileName(filename)
                .setOssConfig(config)
                .setUploadListener(mUploadListener)
                .build());
    }

    private static XYSignJni signer;

    private static String getSign(String appKey, String path, String timestamp) {
        // Normalises the path, so api/rest/oss/base/upload is signed as /api/rest/oss/base/upload,
        // always as a POST.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (signer == null) {
            signer = new XYSignJni();
        }
        return signer.getReqSign(appKey, "POST", null, path, timestamp);
    }
}
