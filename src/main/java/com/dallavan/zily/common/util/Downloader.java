/*
 * Streams one URL into a file named after its last path segment, in the app's external downloads
 * folder or, if that is unavailable, in internal files. Each call starts its own thread. Progress,
 * the finished path and failures all reach the callback on that thread, so a caller that touches
 * views must post to the UI itself.
 */
package com.dallavan.zily.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url over HTTP to the app's download folder (external files "Download", else files),
 * on its own thread; the callback is called on that thread. utils.FileDownloader uses it.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void download(Context context, String url, DownloadCallback callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no last path segment is saved as "download", and an existing file with the
        // same name is overwritten.
        File file = new File(dir != null ? dir : context.getFilesDir(), name == null ? "download" : name);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 ends the call before a file is opened, reporting a
                // message such as "HTTP 404".
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String msg = "HTTP " + conn.getResponseCode();
                    conn.disconnect();
                    callback.onFailed(msg);
                    return;
                }
                // getContentLength returns -1 when the length is unknown, and then no progress is
                // reported. With total 2000, after 1000 bytes the progress is 1000*100/2000 = 50.
                // Because done is a long, the product does not overflow.
                long total = conn.getContentLength(), done = 0;
                file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            callback.onProgress((int) (done * 100 / total));
                        }
                    }
                }
                callback.onDownloaded(file.getAbsolutePath());
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so onFailed
                // never gets a null.
                callback.onFailed(String.valueOf(e.getMessage()));
            }
        }, "Downloader").start();
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onDownloaded(String path);

        void onFailed(String msg);
    }
}
