/*
 * Request body fields for the upload-credential call; OssHelper fills every field as a string.
 */
package zily.com.oss;

import java.io.Serializable;

public class DateUOssTokenAo implements Serializable {

    public String timestamp;
    public String productId;
    public String sign;
    public String fileName;
    public String privatelyStore;
    public String appKey;

}
