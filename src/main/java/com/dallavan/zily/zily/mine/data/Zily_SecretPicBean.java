/*
 * Serializable lets instances be written into a Bundle or an Intent extra. Both constructors leave
 * type at 0 (image) and unlock at false.
 */
package com.dallavan.zily.zily.mine.data;

import java.io.Serializable;

/** A photo or video of an album or of the secrets; type 0 image, 1 video. */
public class Zily_SecretPicBean implements Serializable {
    public String id;
    public String url;
    public int sort;
    public String price;
    public String videoAddress;
    public int type;
    public boolean unlock;

    public Zily_SecretPicBean(String url) {
        this.url = url;
    }

    public Zily_SecretPicBean(String url, int sort) {
        this.url = url;
        this.sort = sort;
    }

    /**
     * Any type other than 1 counts as not a video.
     */
    public boolean isVideo() {
        return type == 1;
    }

    public boolean isUnlock() {
        return unlock;
    }

    /**
     * Only sets the flag; no method clears it again.
     */
    public void unLock() {
        unlock = true;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
