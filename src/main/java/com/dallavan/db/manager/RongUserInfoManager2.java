/*
 * Stores and looks up Rong user profiles keyed by vsId in RONG_USER_INFO through the shared
 * DaoManager session. A profile is inserted only for a vsId not yet stored, and lookups return the
 * first match or null.
 */
package com.dallavan.db.manager;

import android.content.Context;

import java.util.List;

public class RongUserInfoManager2 {
    private static final String TAG = MessageIdManager.class.getSimpleName();
    private DaoManager daoManager;

    public RongUserInfoManager2(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
    }

    public void insertRongUserInfo(String vsId, String headImg, String nickName) {
        List beans = daoManager.getDaoSession().queryBuilder(RongUserInfo.class)
                .where(RongUserInfoDao.Properties.vsId.eq(vsId))
                .list();
        // An existing vsId is left untouched, so a changed head image or nickname passed later is
        // not saved.
        if (beans.size() <= 0){
            RongUserInfo userInfo = new RongUserInfo();
            userInfo.setVsId(vsId);
            userInfo.setHeadImg(headImg);
            userInfo.setNickName(nickName);
            daoManager.getDaoSession().insert(userInfo);
        }
    }

    public RongUserInfo findRongUserInfo(String vsId) {
        List beans = daoManager.getDaoSession().queryBuilder(RongUserInfo.class).where(RongUserInfoDao.Properties.vsId.eq(vsId)).list();
        if (beans.size() > 0) {
            // When several rows share the vsId, only the first one returned is used.
            return (RongUserInfo) beans.get(0);
        }
        return null;
    }
}
