/*
 * One room or channel entry that Gson fills from list and match responses, with some fields
 * accepting two JSON key spellings.
 */
package com.dallavan.zily.zily.home.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Zily_RoomBean implements Serializable {
    public String token;
    public String headImg;
    public int hotFlag; // 00
    public String callUrl;
    public String hasVideo;
    /**
     * Gson reads this from nickName or nickname; if a response carries both keys, the one read
     * last wins.
     */
    @SerializedName(value = "nickName",alternate = "nickname")
    public String nickName;
    public String index;//"",
    public String appId;
    public String cover;//"",
    public String imgUrl;
    public String afterMsg;//"",
    public String videoUrl;//"",
    public int gender;// 2,
    public String description;//"",
    public String secretUrl;//"",
    /**
     * Filled from either onlineNumber or numbers, and stays null when neither key is present.
     */
    @SerializedName(value="onlineNumber",alternate = "numbers")
    public Integer onlineNumber;
    public int age;// 0,
    public int level;// 0,
    public Integer roomMembers;
    public String vsId;//"",
    public int identification;// 0,
    public String userName;//"",
    public String userId;//"",
    public String covers;//"",
    public String role;//"",
    public int status;// 0,
    public String regionName;//"",
    public int streamType;// 3

    /**
     * Starts false and changes only through a needGo key in the JSON or by code that sets it.
     */
    public boolean needGo = false;
}
