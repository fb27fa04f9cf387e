/*
 * Mutable holder for one cached user row: a numeric id key plus vsId, head image and nickname
 * strings, with a no-argument constructor and one that takes every field.
 * RongUserInfoManager2.findRongUserInfo returns it, and DBServiceImp.queryUserInfo copies its
 * three strings into a DbUserInfo.
 */
package com.dallavan.db.manager;

/**
 * Entity mapped to table "RONG_USER_INFO": the IM user info cached by vsId.
 */
public class RongUserInfo {

    private Long id;
    private String vsId;
    private String headImg;
    private String nickName;

    public RongUserInfo(Long id, String vsId, String headImg, String nickName) {
        this.id = id;
        this.vsId = vsId;
        this.headImg = headImg;
        this.nickName = nickName;
    }

    public RongUserInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVsId() {
        return vsId;
    }

    public void setVsId(String vsId) {
        this.vsId = vsId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
