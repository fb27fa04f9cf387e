/*
 * Exposes methods that JavaScript in a web page can call, and turns them into app actions.
 * lunchHayaWebAction parses a JSON string and maps its functionName to an index. For "addGroup" it
 * opens the given url if the named package is installed. Otherwise it tries the Play Store app,
 * then the Play Store web page, and finally shows a toast. The other entry points log out, post an
 * EventBus event, or show a DiamondsDialog, which is posted to the main thread.
 */
package com.dallavan.zily.zily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * javascript调用andriod协议
 *
 */

public class WebActionBridge {
    public static final String TAG = "g";

    public static final String JS_INTERFACE_NAME = "mobilejs";


    private Context mContext;
    private Handler handler = new Handler(Looper.getMainLooper());

    public WebActionBridge(Context context) {
        mContext = context;
    }


    /**
     * web页面调用的入口
     *
     * @param params:functionName:要执行的方法名 url:webUi的url pkgName:app的包名，用于判断是否安装此app
     */
    @JavascriptInterface
    public void lunchHayaWebAction(final String params) {
        // Empty params or a missing context end the call early, with only an error log.
        if (TextUtils.isEmpty(params) || mContext == null) {
            Log.e(TAG, "lunchHayaWebAction: params is null");
            return;
        }
        try {
            int index = -1;
            // Malformed JSON or a missing functionName key throws here, and the catch below
            // swallows it; for example {"functionName":"addGroup","url":"...","pkgName":"..."} is
            // a valid input.
            JSONObject rootObject = new JSONObject(params);
            String functionName = rootObject.getString("functionName");
            if (TextUtils.isEmpty(functionName) || mContext == null) {
                Log.e(TAG, "lunchHayaWebAction: functionName is null");
                return;
            }
            // Names map first to an index and then to an action; an unknown name leaves index at
            // -1, so nothing runs.
            switch (functionName) {
                case "addGroup":
                    index = 0;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    openAppOrStore(rootObject);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //已安装此app则打开url，否则跳转到应用市场
    private void openAppOrStore(JSONObject jsonObject) throws Exception {
        // A missing url or pkgName key throws JSONException, which propagates to
        // lunchHayaWebAction's catch.
        String webUrl = jsonObject.getString("url");
        String pkgName = jsonObject.getString("pkgName");
        if (AppUtils.isAppInstalled(mContext, pkgName)) {
            // If nothing can handle the url, startActivity throws ActivityNotFoundException, which
            // the caller's catch absorbs.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Leaves no explicit component or selector on the intent, so the url is resolved only
            // through ordinary intent filters.
            intent.setComponent(null);
            intent.setSelector(null);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            // Restricting the intent to the Play Store package makes resolveActivity return null
            // when that app is absent, which triggers the browser fallback.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                //可以接收
                mContext.startActivity(intent);
            } else {
                //没有应用市场，通过浏览器跳转至Google Play
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                if (intent2.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent2);
                } else {
                    // Reached only when neither the store app nor any browser can open the page.
                    Toast.makeText(mContext, "can't open!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @JavascriptInterface
    public void handleLoginOut() {
        ActivityLauncher.logout(mContext);
    }

    @JavascriptInterface
    public void handleExitGame() {
        // Posts the plain String "handleExitGame", so it reaches only subscribers that accept
        // String events.
        EventBus.getDefault().post("handleExitGame");
    }

    @JavascriptInterface
    public void handlePaidPage() {

        // The context must be an AppCompatActivity; the dialog is skipped if that activity is
        // destroyed or finishing.
        final AppCompatActivity activity = (AppCompatActivity) mContext;
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new DiamondsDialog(activity).show();
                }
            });
        }
    }

    @JavascriptInterface
    public void handleUserDetail(String detail) {
        // Rejects an empty detail or a missing context with an error log; a non-empty value
        // triggers no further action.
        if (TextUtils.isEmpty(detail) || mContext == null) {
            Log.e(TAG, "handleUserDetail: params is null");
            return;
        }
    }
}
