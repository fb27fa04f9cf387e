/*
 * Implements the upload service interface by forwarding each call unchanged to the shared
 * OssHelper, which is created and initialised on first use; the class holds no state of its own.
 */
package zily.com.oss.api;

import com.dallavan.service.oss.IOssService;
import com.dallavan.service.oss.OssUploadCallback;

import java.io.Serializable;

import zily.com.oss.OssHelper;

/**
 * 代理至内部实现
 */
public class OssServiceImp implements IOssService, Serializable {
        @Override
        public void upLoadVideo(String filePath, OssUploadCallback ossListener) {
                OssHelper.getInstance().upLoadVideo(filePath, ossListener);
        }

        @Override
        public void upLoadImage(String filePath, OssUploadCallback ossListener) {
                OssHelper.getInstance().upLoadImage(filePath, ossListener);
        }
}
