/*
 * Uploads a user's avatar image or video to object storage in two steps: it first requests a
 * storage token from the server with a signed request, then hands the file, the storage settings
 * from that token and a callback to the OSS uploader. Results reach the caller's OssUploadListener
 * from either step: a failed token request reports an empty path, while upload outcomes report the
 * uploader's path and, on success, the file URL. The helper is used as a lazily created shared
 * instance, and the native signer is created once and kept in a static field.
 */
package com.dallavan.zily.zily.helper;

import android.util.Log;

import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_DateUOssTokenAo;
import com.dallavan.zily.zily.mine.data.Zily_OssToken;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.mobile.component.oss.UploadRequest;
import com.quvideo.mobile.component.oss.listener.OssUploadCallback;
import com.quvideo.xiaoying.jni.XYSignJni;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class OssUploadHelper {
    public static OssUploadHelper instance;

    public static String TAG = "TamiOSSHelper";

    /**
     * The check and creation happen under the class lock, so concurrent first calls create a
     * single instance.
     */
    public static OssUploadHelper getInstance() {
        synchronized (OssUploadHelper.class) {
            if (instance == null) {
                instance = new OssUploadHelper();
            }
        }
        return instance;
    }

    private static XYSignJni signJni;


    public void uploadHeadImage(String path, OssUploadListener ossUploadListener) {
        // The name joins prefix, user id and current millis with no separator, e.g. userId 42 at
        // 1234 ms gives "headimg_421234.jpg"; a stored user is required.
        String fileName = "headimg_" + UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".jpg";
        uploadToOss(AppConfig.getOssProductId(), fileName, path, ossUploadListener);
    }

    public void uploadHeadVideo(String path, OssUploadListener ossUploadListener) {
        String fileName = "headvideo_" + UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId + System.currentTimeMillis() + ".mp4";
        // Videos go under the IM product id, while images use the OSS product id.
        uploadToOss(AppConfig.getImProductId(), fileName, path, ossUploadListener);

    }


    private void uploadToOss(String productId, String fileName, String path, OssUploadListener ossUploadListener) {
        Zily_DateUOssTokenAo ossTokenAo = new Zily_DateUOssTokenAo();
        // The same timestamp string is signed and sent in the request, so the two match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = signRequest("YOUR_APP_KEY", "api/rest/oss/base/upload", timestamp);
        ossTokenAo.timestamp = timestamp;
        ossTokenAo.productId = productId;
        ossTokenAo.sign = sign;
        ossTokenAo.fileName = fileName;
        //false 公有 true 私有
        ossTokenAo.privatelyStore = String.valueOf(false);
        ossTokenAo.appKey = "YOUR_APP_KEY";
        MineApi.getOssToken(ossTokenAo, new RetrofitCallback<Zily_OssToken>() {
            @Override
            public void onSuccess(Zily_OssToken ossTokenBean) {
                // A null token reply ends here without calling the listener.
                if (ossTokenBean != null) {
                    UploadRequest.OssConfig ossConfig = new UploadRequest.OssConfig(ossTokenBean.ossType, ossTokenBean.expirySeconds, ossTokenBean.accessKey, ossTokenBean.accessSecret, ossTokenBean.securityToken, ossTokenBean.uploadHost, ossTokenBean.filePath, ossTokenBean.region,
                            ossTokenBean.bucket, ossTokenBean.accessUrl);
                    startOssUpload(ossConfig, fileName, path, ossUploadListener);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (ossUploadListener != null) {
                    // No file has been uploaded at this point, so the path reported for a token
                    // failure is empty.
                    ossUploadListener.onUploadFailed("", code, msg);
                }
            }
        });
    }

    private void startOssUpload(UploadRequest.OssConfig ossConfig, String fileName, String filePath, OssUploadListener ossUploadListener) {
        OssUploadCallback callback = new OssUploadCallback() {
            @Override
            public void onUploadProgress(String path, int progress) {
                // Progress is only logged, not forwarded to the listener.
                Log.e(TAG, "onUploadProgress   " + progress);
            }

            @Override
            public void onUploadSuccess(String path, String url) {
                if (ossUploadListener != null) {
                    ossUploadListener.onUploadSuccess(path, url);
                }
                Log.e(TAG, "success   " + url);

            }


            @Override
            public void onUploadFailed(String path, int code, String msg) {
                if (ossUploadListener != null) {
                    ossUploadListener.onUploadFailed(path, code, msg);
                }
                Log.e(TAG, "onUploadFailed   " + msg);
            }
        };
        UploadRequest uploadRequest = new UploadRequest.Builder().setLocalFilePath(filePath).setFileName(fileName).setOssConfig(ossConfig).setUploadCallback(callback).build();
        com.quvideo.mobile.component.oss.OssUploader.upload(fileName, uploadRequest);
    }

    /**
     * Normalizes the uri to start with a slash, e.g. "api/rest/oss/base/upload" becomes
     * "/api/rest/oss/base/upload", then signs it as a POST with a null third argument and the
     * given time.
     */
    private static String signRequest(String key, String uri, String time) {
        String signUri = uri;
        if (!signUri.startsWith("/")) {
            signUri = "/" + signUri;
        }
        if (signJni == null) {
            signJni = new XYSignJni();
        }
        return signJni.getReqSign(key, "POST", null, signUri, time);
    }
}
