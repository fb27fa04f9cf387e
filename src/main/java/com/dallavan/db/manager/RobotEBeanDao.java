/*
 * Maps RobotEBean to the SQLite table ROBOT_E_BEAN for greenDAO's AbstractDao. AbstractDao calls
 * these hooks to create or drop the table, bind an entity into statements, read entities from
 * cursors, and store the generated row id back into the entity after an insert. The table has two
 * columns, _id and MSG_ID, and the Property ordinals, the 1-based bind indices and the cursor
 * offsets follow that order.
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
 * DAO for table "ROBOT_E_BEAN".
 */
public class RobotEBeanDao extends AbstractDao<RobotEBean, Long> {

    public static final String TABLENAME = "ROBOT_E_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
    }

    public RobotEBeanDao(DaoConfig config) {
        super(config);
    }

    public RobotEBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MSG_ID has no UNIQUE constraint, so the table accepts the same msgId more than once.
        // With ifNotExists false, creating an existing table throws.
        db.execSQL("CREATE TABLE " + constraint + "\"ROBOT_E_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT);"); // 1: msgId
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROBOT_E_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RobotEBean entity) {
        // clearBindings keeps a reused statement from carrying the last entity's values. A null id
        // stays NULL so SQLite assigns the autoincrement key, and a null msgId is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RobotEBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RobotEBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset and offset + 1, so this works on any cursor whose entity
        // columns start at offset. NULL columns become null fields.
        return new RobotEBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // msgId
    }

    @Override
    public void readEntity(Cursor cursor, RobotEBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RobotEBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RobotEBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RobotEBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
