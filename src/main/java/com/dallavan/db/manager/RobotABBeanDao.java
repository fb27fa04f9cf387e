/*
 * Maps RobotABBean to the SQLite table ROBOT_A_B_BEAN for greenDAO's AbstractDao. AbstractDao
 * calls these hooks to create or drop the table, bind an entity into statements, read entities
 * from cursors, and store the generated row id back into the entity after an insert. The table has
 * only two columns, _id and UID, and the Property ordinals, the 1-based bind indices and the
 * cursor offsets follow that order.
 */
package com.dallavan.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROBOT_A_B_BEAN".
 */
public class RobotABBeanDao extends AbstractDao<RobotABBean, Long> {

    public static final String TABLENAME = "ROBOT_A_B_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
    }

    public RobotABBeanDao(DaoConfig config) {
        super(config);
    }

    public RobotABBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * UID carries no UNIQUE constraint, so the table itself accepts the same uid twice. With
     * ifNotExists false, creating a table that already exists throws.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROBOT_A_B_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT);"); // 1: uid
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROBOT_A_B_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RobotABBean entity) {
        // clearBindings keeps a reused statement from carrying the last entity's values. A null id
        // stays NULL, which lets SQLite pick the autoincrement key, and a null uid is stored as
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RobotABBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RobotABBean readEntity(Cursor cursor, int offset) {
        return new RobotABBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // uid
    }

    @Override
    public void readEntity(Cursor cursor, RobotABBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RobotABBean entity, long rowId) {
        // Called after an insert with SQLite's new row id, so the caller's entity holds its key
        // and later updates or deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RobotABBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RobotABBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
