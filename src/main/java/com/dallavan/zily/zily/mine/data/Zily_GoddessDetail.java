/*
 * The public fields can be written directly, while the private ones are reached through accessors.
 * Only nickName, headImg, age, gender, description and covers have setters. appId, userId, cover,
 * regionName, secrets and commentTag can only be read from outside the class. Nothing here gives
 * the lists a default value, so they stay null until whatever builds the object fills them.
 */
package com.dallavan.zily.zily.mine.data;

import java.util.List;

/** Anchor detail (v.a.getAngleInfoByUserId, v.a.updateAngleInfo). gender 0 = female. */
public class Zily_GoddessDetail {
    public String vsId;
    public String distance;
    public String flagUrl;
    public String tag;
    public int verifyFlag;
    public String serverNum;
    public String recommendNum;
    private String appId;
    private String userId;
    private String nickName;
    private String headImg;
    private String cover;
    private int age;
    private int gender;
    private String description;
    private String regionName;
    private List<String> covers;
    private List<Zily_SecretPicBean> secrets;
    private List<TagBean> commentTag;

    public String getAppId() { return appId; }
    public String getUserId() { return userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getCover() { return cover; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRegionName() { return regionName; }
    public List<String> getCovers() { return covers; }
    /**
     * The given list reference is stored as is, and getCovers returns that same reference.
     */
    public void setCovers(List<String> covers) { this.covers = covers; }
    public List<Zily_SecretPicBean> getSecrets() { return secrets; }
    public List<TagBean> getCommentTag() { return commentTag; }
}
