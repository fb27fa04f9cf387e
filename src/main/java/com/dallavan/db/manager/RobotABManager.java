/*
 * Keeps a set of IDs in the RobotABBean table. saveRobotAB adds an ID once, and existsRobotAB
 * tells whether it was saved. Both query by Uid through the shared DaoManager session.
 */
package com.dallavan.db.manager;

import android.content.Context;

import java.util.List;

public class RobotABManager {
    private static final String TAG = MessageIdManager.class.getSimpleName();
    private DaoManager daoManager;

    public RobotABManager(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
    }

    public void saveRobotAB(String id) {
        List beans = daoManager.getDaoSession().queryBuilder(RobotABBean.class).where(RobotABBeanDao.Properties.Uid.eq(id)).list();
        // A matching row is updated with its own Uid, so its content stays the same. Only a
        // missing ID adds a row, so repeated saves keep one row.
        if (beans.size() > 0) {
            RobotABBean robotABBean = (RobotABBean) beans.get(0);
            robotABBean.setUid(id);
            daoManager.getDaoSession().update(robotABBean);
        } else {
            RobotABBean robotABBean = new RobotABBean();
            robotABBean.setUid(id);
            daoManager.getDaoSession().insert(robotABBean);
        }
    }

    /**
     * 是否已经 保存过AB
     */
    public boolean existsRobotAB(String id) {
        List beans = daoManager.getDaoSession().queryBuilder(RobotABBean.class).where(RobotABBeanDao.Properties.Uid.eq(id)).list();
        // True if at least one row matches the ID.
        if (beans.size() > 0) {
            return true;
        }
        return false;
    }

}
