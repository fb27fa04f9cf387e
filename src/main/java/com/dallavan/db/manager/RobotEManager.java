/*
 * Keeps a set of message IDs in the RobotEBean table. saveRobotE stores an ID once and
 * existsRobotE tells whether it was stored. Both query by MsgId through the shared DaoManager
 * session.
 */
package com.dallavan.db.manager;

import android.content.Context;

import java.util.List;

public class RobotEManager {
    private static final String TAG = MessageIdManager.class.getSimpleName();
    private DaoManager daoManager;

    public RobotEManager(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
    }

    public void saveRobotE(String msgId) {
        List beans = daoManager.getDaoSession().queryBuilder(RobotEBean.class).where(RobotEBeanDao.Properties.MsgId.eq(msgId)).list();
        // A match is updated with its own MsgId, leaving the row as it was. Only an unseen ID is
        // inserted, so saving the same ID twice keeps one row.
        if (beans.size() > 0) {
            RobotEBean robotEBean = (RobotEBean) beans.get(0);
            robotEBean.setMsgId(msgId);
            daoManager.getDaoSession().update(robotEBean);
        } else {
            RobotEBean robotEBean = new RobotEBean();
            robotEBean.setMsgId(msgId);
            daoManager.getDaoSession().insert(robotEBean);
        }
    }

    public boolean existsRobotE(String msgId) {
        // Any matching row counts; the list is loaded only to check its size.
        List beans = daoManager.getDaoSession().queryBuilder(RobotEBean.class).where(RobotEBeanDao.Properties.MsgId.eq(msgId)).list();
        if (beans.size() > 0) {
            return true;
        }
        return false;
    }

}
