/*
 * Records, for each sender's Rong ID, whether a message from them was received and whether it was
 * replied to, in one MessageIDBean row per ID. The mark methods update the first matching row, or
 * insert a new row when none exists, so both flags build up on the same row. The has methods read
 * a flag from that row and return false when no row exists. All calls go through the shared
 * session from DaoManager.
 */
package com.dallavan.db.manager;

import android.content.Context;

import java.util.List;

public class MessageIdManager {
    private static final String TAG = "d";
    private DaoManager daoManager;

    /**
     * Reuses the shared singleton; init only replaces its Context.
     */
    public MessageIdManager(Context context) {
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
    }

    /**
     * 用户收到了，则存储收到状态
     * @param sendUserRongId 发送者的融云ID
     */
    public void markReceived(String sendUserRongId) {
        List beans = daoManager.getDaoSession().queryBuilder(MessageIDBean.class).where(MessageIDBeanDao.Properties.SendUserRongId.eq(sendUserRongId)).list();
        // Upsert that changes only the first match if several rows share the ID. Example:
        // markReceived("u1") inserts a row with hadReceive true, and a later markReplied("u1")
        // finds that row and sets hadReply true on it.
        if (beans.size() > 0) {
            MessageIDBean messageIDBean = (MessageIDBean) beans.get(0);
            // Writes back the same ID the query matched, so only the flag actually changes the
            // row.
            messageIDBean.setSendUserRongID(sendUserRongId);
            messageIDBean.hadReceive = true;
            daoManager.getDaoSession().update(messageIDBean);
        } else {
            MessageIDBean messageIDBean = new MessageIDBean();
            messageIDBean.setSendUserRongID(sendUserRongId);
            messageIDBean.hadReceive = true;
            daoManager.getDaoSession().insert(messageIDBean);
        }
    }

    /**
     * 用户回复了，则存储回复状态
     * @param sendUserRongId 发送者的融云ID
     */
    public void markReplied(String sendUserRongId) {
        List beans = daoManager.getDaoSession().queryBuilder(MessageIDBean.class).where(MessageIDBeanDao.Properties.SendUserRongId.eq(sendUserRongId)).list();
        // Same upsert as markReceived, but it sets hadReply and leaves hadReceive as stored.
        if (beans.size() > 0) {
            MessageIDBean messageIDBean = (MessageIDBean) beans.get(0);
            messageIDBean.setSendUserRongID(sendUserRongId);
            messageIDBean.hadReply = true;
            daoManager.getDaoSession().update(messageIDBean);
        } else {
            MessageIDBean messageIDBean = new MessageIDBean();
            messageIDBean.setSendUserRongID(sendUserRongId);
            messageIDBean.hadReply = true;
            daoManager.getDaoSession().insert(messageIDBean);
        }
    }

    /**
     * 是否已经收到过
     * @param sendUserRongId 发送者的融云ID
     */
    public boolean hasReceived(String sendUserRongId) {
        List beans = daoManager.getDaoSession().queryBuilder(MessageIDBean.class).where(MessageIDBeanDao.Properties.SendUserRongId.eq(sendUserRongId)).list();
        // No row means the sender was never marked, so this reports false; otherwise the stored
        // flag of the first match is returned.
        if (beans.size() > 0) {
            MessageIDBean messageIDBean = (MessageIDBean) beans.get(0);
            return messageIDBean.hadReceive;
        }
        return false;
    }

    /**
     * 是否已经回复过
     * @param sendUserRongId 发送者的融云ID
     */
    public boolean hasReplied(String sendUserRongId) {
        List beans = daoManager.getDaoSession().queryBuilder(MessageIDBean.class).where(MessageIDBeanDao.Properties.SendUserRongId.eq(sendUserRongId)).list();
        if (beans.size() > 0) {
            MessageIDBean messageIDBean = (MessageIDBean) beans.get(0);
            return messageIDBean.hadReply;
        }
        return false;
    }
}
