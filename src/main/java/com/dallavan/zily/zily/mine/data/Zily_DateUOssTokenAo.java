/*
 * All fields are strings, and unlike most requests here this one does not extend BaseAo.
 */
package com.dallavan.zily.zily.mine.data;

/** Upload-token request (v.ms.upload). */
public class Zily_DateUOssTokenAo {
    public String timestamp;
    public String productId;
    public String sign;
    public String fileName;
    public String privatelyStore;
    public String appKey;
}
