/*
 * Maps SocketChatModel objects to rows of the MESSAGE table for greenDAO. createTable and
 * dropTable hold the DDL. bindValues writes an entity's fields into an insert or update statement
 * by position, and the two readEntity methods read a cursor row back. updateKeyAfterInsert copies
 * the row id that SQLite assigns into the entity. Column order is shared by Properties, the DDL,
 * the bind indexes (position plus one) and the cursor offsets, so all four must change together.
 */
package cn.alvarel.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.alvarel.android.model.SocketChatModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE (entity SocketChatModel), the chat history; the key is the row id that
 * the first insert gives the message.
 */
public class MessageDao extends AbstractDao<SocketChatModel, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity SocketChatModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the '_id' column, an INTEGER PRIMARY KEY, which SQLite treats as the row
         * id; an entity inserted with a null id gets the next row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property SendId = new Property(2, String.class, "sendId", false, "SEND_ID");
        public final static Property RecId = new Property(3, String.class, "recId", false, "REC_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        /**
         * Status and the two flags are primitives, so they are never null and their columns are
         * NOT NULL; the flags are stored as 1 for true and 0 for false.
         */
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property From_me = new Property(8, boolean.class, "from_me", false, "FROM_ME");
        public final static Property IsResend = new Property(9, boolean.class, "isResend", false, "IS_RESEND");
    };


    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left exactly as it is, including its old
        // column set.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MSG_ID' TEXT," + // 1: msgId
                "'SEND_ID' TEXT," + // 2: sendId
                "'REC_ID' TEXT," + // 3: recId
                "'CONTENT' TEXT," + // 4: content
                "'TYPE' TEXT," + // 5: type
                "'DATE' TEXT," + // 6: date
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'FROM_ME' INTEGER NOT NULL ," + // 8: from_me
                "'IS_RESEND' INTEGER NOT NULL );"); // 9: isResend
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SocketChatModel entity) {
        // The statement is reused, so its bindings must be cleared first: a null field below is
        // simply not bound and has to be written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound writes NULL, which lets SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindString(3, sendId);
        }
 
        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(4, recId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
        // The bind index is the column position plus one: status is column 7, so it is bound at
        // index 8.
        stmt.bindLong(8, entity.getStatus());
        // Example: from_me true binds 1 and isResend false binds 0; the readers turn any nonzero
        // value back into true.
        stmt.bindLong(9, entity.isFrom_me() ? 1l: 0l);
        stmt.bindLong(10, entity.isResend() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so it is not always 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocketChatModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-field constructor; nullable text columns turn NULL
        // into null, and the primitive columns are read directly because they are NOT NULL.
        SocketChatModel entity = new SocketChatModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.getInt(offset + 7), // status
            cursor.getShort(offset + 8) != 0, // from_me
            cursor.getShort(offset + 9) != 0 // isResend
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocketChatModel entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same mapping as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setFrom_me(cursor.getShort(offset + 8) != 0);
        entity.setIsResend(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SocketChatModel entity, long rowId) {
        // Stores the new row id in the entity so that later updates and deletes find the row, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SocketChatModel entity) {
        // A null entity gives a null key instead of throwing an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() and refresh on stored messages.
        return true;
    }
    
}
