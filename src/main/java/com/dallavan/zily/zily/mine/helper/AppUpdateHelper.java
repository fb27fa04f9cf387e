/*
 * Shows the offline update dialog and installs a downloaded APK. showUpdateDialog wires the
 * dialog's skip action to dismiss it. installApk builds an ACTION_VIEW intent for the package
 * file, choosing between a content URI and a file URI by platform version.
 */
package com.dallavan.zily.zily.mine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dallavan.zily.zily.dialog.OfflineUpdateDialog;

import java.io.File;

public class AppUpdateHelper {
    public static void showUpdateDialog(Activity activity) {
        OfflineUpdateDialog offlineUpdateDialog = new OfflineUpdateDialog(activity, true);
        offlineUpdateDialog.show();
        offlineUpdateDialog.setSkipListener(new OfflineUpdateDialog.OnSkipClickListener() {
            @Override
            public void onClick() {
                offlineUpdateDialog.dismiss();
            }
        });

        offlineUpdateDialog.setUpdateListener(new OfflineUpdateDialog.OnUpdateClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest, and the file must lie
            // under that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, "com.dallavan.Zily.provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without this grant the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
