/*
 * Maps Recent objects to rows of the RECENT table for greenDAO. bindValues writes the three text
 * fields by position, and readKey and the readEntity methods read them back from a cursor. The key
 * is the entity's own id string, not a SQLite row id. Properties, the DDL, the bind indexes and
 * the cursor offsets all share one column order.
 */
package cn.alvarel.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RECENT (entity Recent); the key is the contact's id as text.
 */
public class RecentDao extends AbstractDao<Recent, String> {

    public static final String TABLENAME = "RECENT";

    /**
     * Properties of entity Recent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is the text ID column; its value comes only from getId and is never
         * generated.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Msg_id = new Property(1, String.class, "msg_id", false, "MSG_ID");
        /**
         * The unread count is text, so ordering by it in SQL compares strings: "10" sorts before
         * "9".
         */
        public final static Property Unread = new Property(2, String.class, "unread", false, "UNREAD");
    };


    public RecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL, so inserting a Recent whose id is null fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'RECENT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MSG_ID' TEXT," + // 1: msg_id
                "'UNREAD' TEXT);"); // 2: unread
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Recent entity) {
        // Clears the previous entity's bindings so that a null msg_id or unread is written as
        // NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind index 1 is the ID column; bind index n is always property ordinal n minus 1.
            stmt.bindString(1, id);
        }
 
        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(2, msg_id);
        }
 
        String unread = entity.getUnread();
        if (unread != null) {
            stmt.bindString(3, unread);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recent readEntity(Cursor cursor, int offset) {
        // Builds the entity through its three-argument constructor, mapping each NULL column to
        // null.
        Recent entity = new Recent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // unread
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recent entity, int offset) {
        // Overwrites all three fields of an existing entity from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsg_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnread(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Recent entity, long rowId) {
        // The SQLite row id is ignored: the key is the id string the entity already had.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Recent entity) {
        // Returns null for a null entity instead of throwing an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on stored rows, matched by ID.
        return true;
    }
    
}
