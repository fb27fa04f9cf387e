/*
 * Holds one process-wide DaoManager that lazily opens the database named by DB_NAME and caches a
 * single DaoMaster and DaoSession in static fields, so every manager class below shares them. init
 * must store a Context before the first getDaoMaster or getDaoSession call, because the open
 * helper is built from that Context. closeConnection drops the cached session, so the next
 * getDaoSession builds a fresh one from the DaoMaster that is still cached.
 */
package com.dallavan.db.manager;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {
    private static final String TAG = "a";
    private static DaoMaster.UpgradeOpenHelper devOpenHelper;
    /**
     * 替换 "greendaotest" 用来自定义的数据库名字
     */
    private static final String DB_NAME = "greendaotest";//数据库名字

    private Context context;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static volatile DaoManager instance = new DaoManager();

    public static DaoManager getInstance() {

        return instance;
    }

    /**
     * Each manager constructor calls this, so the last Context passed replaces any earlier one; it
     * only takes effect if the DaoMaster has not been built yet.
     */
    public void init(Context context) {
        this.context = context;
    }

    public DaoMaster getDaoMaster() {
        if (null == daoMaster) {
            DaoMaster.UpgradeOpenHelper helper = new
                    DaoMaster.UpgradeOpenHelper(context, DB_NAME, null);
            // Opening the writable database runs the helper's create or upgrade step first; see
            // the open helpers in DaoMaster.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void enableDebugLogs() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    public void closeConnection() {
        closeDevOpenHelper();
        clearDaoSession();
    }

    public void closeDevOpenHelper() {
        if (devOpenHelper != null) {
            devOpenHelper.close();
            devOpenHelper = null;
        }
    }

    /**
     * Empties the session's entity caches and drops it; the next getDaoSession call then creates a
     * new session with empty caches.
     */
    public void clearDaoSession() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

}
