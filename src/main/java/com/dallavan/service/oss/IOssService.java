/*
 * Upload contract for images and videos given by local file path; results come back through
 * OssUploadCallback.
 */
package com.dallavan.service.oss;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("zily.com.oss.api.OssServiceImp")
public interface IOssService extends Serializable {
    void upLoadImage(String filePath, OssUploadCallback callback);

    void upLoadVideo(String filePath, OssUploadCallback callback);

}
