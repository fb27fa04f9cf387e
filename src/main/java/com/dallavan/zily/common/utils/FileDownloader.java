/*
 * Singleton adapter that hands each download to Downloader and maps its callbacks to the
 * onDownloadSuccess and onDownloadFailed names. Events arrive unchanged and on the downloader's
 * own thread.
 */
package com.dallavan.zily.common.utils;

import android.content.Context;

import com.dallavan.zily.common.util.Downloader;

/**
 * util.Downloader under its callback names onDownloadSuccess / onDownloadFailed.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public void download(Context context, String url, DownloadCallback callback) {
        // Each call wraps the caller's callback in a new adapter, so downloads running at the same
        // time keep their callbacks apart.
        Downloader.getInstance().download(context, url, new Downloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) { callback.onProgress(progress); }

            @Override
            public void onDownloaded(String path) { callback.onDownloadSuccess(path); }

            @Override
            public void onFailed(String msg) { callback.onDownloadFailed(msg); }
        });
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onDownloadSuccess(String pathName);

        void onDownloadFailed(String failInfo);
    }
}
