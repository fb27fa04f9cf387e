/*
 * Adapts the DBService interface onto two greenDAO-backed managers: robot A/B marks keyed by uid
 * go to RobotABManager, and cached IM user info keyed by vsId goes to RongUserInfoManager2.
 * init(Context) must run first, because every other method dereferences the managers it creates.
 */
package com.dallavan.db.api;

import android.content.Context;

import com.dallavan.db.manager.RobotABManager;
import com.dallavan.db.manager.RongUserInfo;
import com.dallavan.db.manager.RongUserInfoManager2;
import com.dallavan.service.db.DBService;
import com.dallavan.service.db.DbUserInfo;

/**
 * DBService on the greenDAO database; ServiceLocator creates it by name.
 */
public class DBServiceImp implements DBService {

    private RobotABManager robotABManager;
    private RongUserInfoManager2 rongUserInfoManager;

    @Override
    public void init(Context context) {
        robotABManager = new RobotABManager(context);
        rongUserInfoManager = new RongUserInfoManager2(context);
    }

    @Override
    public void inserRobotABBean(String uid) {
        robotABManager.saveRobotAB(uid);
    }

    @Override
    public boolean isRobotABBean(String uid) {
        return robotABManager.existsRobotAB(uid);
    }

    @Override
    public void insertRongUserInfo(String vsId, String headImg, String nickName) {
        rongUserInfoManager.insertRongUserInfo(vsId, headImg, nickName);
    }

    @Override
    public DbUserInfo queryUserInfo(String vsId) {
        // A miss returns null rather than an empty DbUserInfo. A hit is copied field by field, so
        // callers get a service-layer object and never the database entity.
        RongUserInfo info = rongUserInfoManager.findRongUserInfo(vsId);
        if (info == null) {
            return null;
        }
        DbUserInfo dbUserInfo = new DbUserInfo();
        dbUserInfo.vsId = info.getVsId();
        dbUserInfo.headImg = info.getHeadImg();
        dbUserInfo.nickName = info.getNickName();
        return dbUserInfo;
    }
}
