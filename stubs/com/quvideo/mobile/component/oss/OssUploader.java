// Stand-in for the maker's OSS upload component: upload() PUTs the file to <uploadHost>/<filePath>/<fileName> (the
// storage stand-in answers the URL it serves it at) on a background thread and reports on the main thread:
// onUploadProgress(key, 100) + onUploadSuccess(key, url), or onUploadFailed(key, code, message).
package com.quvideo.mobile.component.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quvideo.mobile.component.oss.listener.OssEventListener;
import com.quvideo.mobile.component.oss.listener.UploadListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OssUploader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Nothing to set up: every request carries its own config. */
    public static void init(Context context, OssEventListener listener) { }

    public static void upload(final String key, final UploadRequest request) {
        new Thread(() -> {
            int code = -1;
            String answer;
            try {
                UploadRequest.OssConfig c = request.ossConfig;
                if (c == null || c.uploadHost == null) throw new IllegalStateException("no upload host");
                String dir = c.filePath == null ? "" : c.filePath.replaceAll("^/+|/+$", "");
                String target = c.uploadHost.replaceAll("/+$", "") + "/" + (dir.isEmpty() ? "" : dir + "/") + request.fileName;
                byte[] body = Files.readAllBytes(Paths.get(request.localFilePath));
                HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
                con.setRequestMethod("PUT");
                con.setDoOutput(true);
                con.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = con.getOutputStream()) { out.write(body); }
                code = con.getResponseCode();
                try (InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream()) { answer = read(in).trim(); }
                con.disconnect();
            } catch (Exception e) {
                answer = String.valueOf(e.getMessage());
            }
            final int status = code;
            final String text = answer;
            UploadListener l = request.listener;
            if (l == null) return;
            MAIN.post(() -> {
                if (status >= 200 && status < 300 && !text.isEmpty()) {
                    l.onUploadProgress(key, 100);
                    l.onUploadSuccess(key, text);
                } else {
                    l.onUploadFailed(key, status, text);
                }
            });
        }, "oss-upload").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }
}
