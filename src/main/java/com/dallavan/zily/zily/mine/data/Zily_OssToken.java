/*
 * All fields are public. expirySeconds is a boxed Long, so unlike a long it can hold null.
 */
package com.dallavan.zily.zily.mine.data;

/** Object-storage upload credentials (v.ms.upload). */
public class Zily_OssToken {
    public String ossType;
    public Long expirySeconds;
    public String accessKey;
    public String accessSecret;
    public String securityToken;
    public String uploadHost;
    public String filePath;
    public String region;
    public String bucket;
    public String accessUrl;
}
