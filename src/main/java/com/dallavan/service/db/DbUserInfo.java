/*
 * Plain holder for a stored user's nickname, avatar and vsId, returned by DBService.queryUserInfo.
 */
package com.dallavan.service.db;

/**
 * 用于表示DB中存的数据实体
 */
public class DbUserInfo {

   public String nickName;//昵称
   public String headImg;
   public String vsId;
}
