// Stand-in for the maker's OSS upload component: one upload (local file, stored name, token config, callback).
package com.quvideo.mobile.component.oss;

import com.quvideo.mobile.component.oss.listener.UploadListener;

public class UploadRequest {
    final String localFilePath, fileName;
    final OssConfig ossConfig;
    final UploadListener listener;

    private UploadRequest(Builder b) {
        localFilePath = b.localFilePath;
        fileName = b.fileName;
        ossConfig = b.ossConfig;
        listener = b.listener;
    }

    /** The upload token the backend hands out; the stand-in uses uploadHost and filePath. */
    public static class OssConfig {
        final String uploadHost, filePath;

        public OssConfig(String ossType, Long expirySeconds, String accessKey, String accessSecret, String securityToken,
                         String uploadHost, String filePath, String region, String bucket, String accessUrl) {
            this.uploadHost = uploadHost;
            this.filePath = filePath;
        }
    }

    public static class Builder {
        private String localFilePath, fileName;
        private OssConfig ossConfig;
        private UploadListener listener;

        public Builder setLocalFilePath(String path) { localFilePath = path; return this; }
        public Builder setFileName(String name) { fileName = name; return this; }
        public Builder setOssConfig(OssConfig config) { ossConfig = config; return this; }
        public Builder setUploadListener(UploadListener l) { listener = l; return this; }
        public Builder setUploadCallback(com.quvideo.mobile.component.oss.listener.OssUploadCallback l) { listener = l; return this; }
        public UploadRequest build() { return new UploadRequest(this); }
    }
}
