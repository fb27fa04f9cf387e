/*
 * Maps MessageIDBean to the SQLite table MESSAGE_IDBEAN for greenDAO's AbstractDao. AbstractDao
 * calls these hooks to create and drop the table, bind an entity into insert and update
 * statements, rebuild entities from cursors, and write the generated row id back after an insert.
 * Column order is fixed as _id, SEND_USER_RONG_ID, HAD_RECEIVE, HAD_REPLY, and the Property
 * ordinals, the bind indices (one higher) and the cursor offsets must all agree on it.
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
 * DAO for table "MESSAGE_IDBEAN".
 */
public class MessageIDBeanDao extends AbstractDao<MessageIDBean, Long> {

    public static final String TABLENAME = "MESSAGE_IDBEAN";

    /**
     * Each Property's ordinal is its column index in the table and in cursors read from it, and
     * its last argument is the SQL column name used in queries.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SendUserRongId = new Property(1, String.class, "sendUserRongID", false, "SEND_USER_RONG_ID");
        public final static Property HadReceive = new Property(2, boolean.class, "hadReceive", false, "HAD_RECEIVE");
        public final static Property HadReply = new Property(3, boolean.class, "hadReply", false, "HAD_REPLY");
    }

    public MessageIDBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageIDBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing when the table already exists, and with
     * false it throws. Booleans are stored as NOT NULL integers 0 or 1.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_IDBEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEND_USER_RONG_ID\" TEXT," + // 1: sendUserRongID
                "\"HAD_RECEIVE\" INTEGER NOT NULL ," + // 2: hadReceive
                "\"HAD_REPLY\" INTEGER NOT NULL );"); // 3: hadReply
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_IDBEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageIDBean entity) {
        // Clearing first matters because statements are reused. A null id or sender leaves its
        // slot NULL instead of the previous entity's value, and a NULL _id lets SQLite assign the
        // next autoincrement key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sendUserRongID = entity.getSendUserRongID();
        if (sendUserRongID != null) {
            stmt.bindString(2, sendUserRongID);
        }
        stmt.bindLong(3, entity.hadReceive ? 1L : 0L);
        stmt.bindLong(4, entity.hadReply ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageIDBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageIDBean readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so entities can be read from
        // wider result sets. Any nonzero integer reads back as true.
        return new MessageIDBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendUserRongID
                cursor.getShort(offset + 2) != 0, // hadReceive
                cursor.getShort(offset + 3) != 0); // hadReply
    }

    @Override
    public void readEntity(Cursor cursor, MessageIDBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendUserRongID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.hadReceive = cursor.getShort(offset + 2) != 0;
        entity.hadReply = cursor.getShort(offset + 3) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageIDBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageIDBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageIDBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
