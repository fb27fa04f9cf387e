/*
 * Defines schema version 3 of four entity tables and creates DAO sessions over an open database.
 * Its constructor registers each DAO class so that newSession can hand their configs to
 * DaoSession, and the static helpers create or drop the four tables in one fixed order.
 * SchemaOpenHelper creates all tables when the database file is new. UpgradeOpenHelper, on any
 * version change, drops every table and recreates it, so stored rows are lost.
 */
package com.dallavan.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; when the database on disk has a lower version, onUpgrade runs
     * with that old number and this one.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes the SQL fail; onCreate passes false
        // because it only runs on a new database.
        MessageIDBeanDao.createTable(db, ifNotExists);
        RobotABBeanDao.createTable(db, ifNotExists);
        RobotEBeanDao.createTable(db, ifNotExists);
        RongUserInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MessageIDBeanDao.dropTable(db, ifExists);
        RobotABBeanDao.dropTable(db, ifExists);
        RobotEBeanDao.dropTable(db, ifExists);
        RongUserInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link UpgradeOpenHelper}
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and runs onCreate or onUpgrade first if needed.
        Database db = new DaoMaster.UpgradeOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface and delegates to the other
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig for that class in daoConfigMap; DaoSession looks up
        // all four by class, so a DAO not registered here would make its lookup return null.
        registerDaoClass(MessageIDBeanDao.class);
        registerDaoClass(RobotABBeanDao.class);
        registerDaoClass(RobotEBeanDao.class);
        registerDaoClass(RongUserInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With session scope, an entity loaded twice by key within one session comes back as the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in
     * {@link DatabaseOpenHelper#onCreate(Database)}
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class UpgradeOpenHelper extends SchemaOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even if a table did not exist in the older
            // version; onCreate then builds the current tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
