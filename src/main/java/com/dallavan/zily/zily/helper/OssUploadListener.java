/*
 * Callback for an upload's result: the file URL or an error.
 */
package com.dallavan.zily.zily.helper;

public interface OssUploadListener {
    void onUploadSuccess(String path, String url);

    void onUploadFailed(String path, int code, String msg);
}
