// Stand-in for the maker's OSS upload component (com.quvideo.mobile.component.oss): upload result callbacks.
package com.quvideo.mobile.component.oss.listener;

public interface UploadListener {
    void onUploadSuccess(String path, String url);
    void onUploadProgress(String path, int progress);
    void onUploadFailed(String path, int code, String msg);
}
