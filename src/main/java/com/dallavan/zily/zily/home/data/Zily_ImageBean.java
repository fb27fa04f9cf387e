/*
 * Element type of the recommendAngle response list: ids, nickname and image.
 */
package com.dallavan.zily.zily.home.data;

import java.io.Serializable;

public class Zily_ImageBean implements Serializable {
    public String angleAppId;
    public String angleUserId;
    public String nickName;
    public String image;
}
