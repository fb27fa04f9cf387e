/*
 * One element of the banner list response; configDrawable is boxed and stays null when the JSON
 * lacks it.
 */
package com.dallavan.zily.zily.home.data;

import java.io.Serializable;

public class Zily_BannerInfo  implements Serializable {

    public int gameId;// 0
    public String url;
    public int type;// 0
    public String configTitle;
    public String configUrl;
    public String configDesc;
    public Integer configDrawable;

}
