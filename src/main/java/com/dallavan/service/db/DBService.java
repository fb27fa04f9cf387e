/*
 * Local database contract. init takes a Context, robot A/B flags are stored and checked by uid,
 * and user profiles are stored by vsId and read back as DbUserInfo.
 */
package com.dallavan.service.db;

import android.content.Context;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("com.dallavan.db.api.DBServiceImp")
public interface DBService extends Serializable {
    void init(Context context);

    void inserRobotABBean(String uid);

    /**
     * Pairs with inserRobotABBean for the same uid.
     */
    boolean isRobotABBean(String uid);

    void insertRongUserInfo(String vsId, String headImg, String nickName);

    DbUserInfo  queryUserInfo(String vsId);
}
