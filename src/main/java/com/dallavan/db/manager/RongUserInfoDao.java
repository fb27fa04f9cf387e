/*
 * Maps RongUserInfo entities to the RONG_USER_INFO table for greenDAO. Properties gives each field
 * its column index and name, and createTable and the bind and read methods must all follow the
 * same order: _id, VS_ID, HEAD_IMG, NICK_NAME. On insert, bindValues fills statement parameters 1
 * to 4 from the entity and updateKeyAfterInsert copies the new row ID back. On load, readEntity
 * builds entities from cursor columns starting at a given offset.
 */
package com.dallavan.db.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RONG_USER_INFO".
*/
public class RongUserInfoDao extends AbstractDao<RongUserInfo, Long> {

    public static final String TABLENAME = "RONG_USER_INFO";

    /**
     * Properties of entity RongUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, which must match the order in createTable and
         * the cursor offsets below; the fourth argument marks _id as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property vsId = new Property(1, String.class, "vsId", false, "VS_ID");
        public final static Property headImg = new Property(2, String.class, "headImg", false, "HEAD_IMG");
        public final static Property nickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
    }


    public RongUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RongUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when _id is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RONG_USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VS_ID\" TEXT," + // 1: vsId
                "\"HEAD_IMG\" TEXT," + // 2: headImg
                "\"NICK_NAME\" TEXT);"); // 3: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RONG_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RongUserInfo entity) {
        // Bindings are cleared first because the statement may be reused. Any null field is then
        // left unbound and is written as SQL NULL. Example: an entity with a null id inserts NULL
        // into _id, so SQLite picks the next key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vsId = entity.getVsId();
        if (vsId != null) {
            stmt.bindString(2, vsId);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RongUserInfo entity) {
        // Same binding as the DatabaseStatement overload, but for a raw platform statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vsId = entity.getVsId();
        if (vsId != null) {
            stmt.bindString(2, vsId);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column in the cursor, which can sit after other
        // tables' columns in a joined query; offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongUserInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and each NULL column becomes a null
        // field.
        RongUserInfo entity = new RongUserInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongUserInfo entity, int offset) {
        // Fills an existing entity instead of creating one, so greenDAO can refresh an object in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RongUserInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowId is the _id value itself, so the entity
        // now holds its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RongUserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RongUserInfo entity) {
        // A null id marks an entity that has no stored key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on stored entities of this type.
        return true;
    }
    
}
