/*
 * Reports an upload's outcome, echoing the path with either fileName or a code and message.
 */
package com.dallavan.service.oss;

public interface OssUploadCallback {
    void onUploadSuccess(String path, String fileName);

    void onUploadFailed(String path, int code, String message);
}
