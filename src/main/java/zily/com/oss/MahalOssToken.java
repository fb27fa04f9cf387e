/*
 * Upload credentials and storage target returned by the token call; OssHelper copies every field
 * except domain and configId into the uploader config.
 */
package zily.com.oss;

import java.io.Serializable;

public class MahalOssToken implements Serializable {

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
    public String domain;
    public Long configId;

}
