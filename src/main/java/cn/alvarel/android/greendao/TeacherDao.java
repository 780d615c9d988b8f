/*
 * Maps SortModel objects to rows of the TEACHER table for greenDAO. bindValues writes nine text
 * columns in column order, and readEntity reads them back, filling a fresh SortModel through its
 * setters. The key is the entity's id string, so stored rows are matched by that value. The column
 * order is shared by Properties, the DDL, the bind indexes and the cursor offsets, so they must
 * change together.
 */
package cn.alvarel.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.alvarel.android.model.SortModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table TEACHER (entity SortModel), the class's teachers cached for the contact list; the
 * key is the teacher's user id as text, so inserting a known teacher again replaces the row.
 */
public class TeacherDao extends AbstractDao<SortModel, String> {

    public static final String TABLENAME = "TEACHER";

    /**
     * Properties of entity SortModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key; User_id and Teacher_id are plain columns with no uniqueness,
         * so two rows may share either value.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Course_name = new Property(4, String.class, "course_name", false, "COURSE_NAME");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "USER_ID");
        public final static Property Teacher_id = new Property(7, String.class, "teacher_id", false, "TEACHER_ID");
        /**
         * SortLetters has ordinal 8: it is column 8, bound at index 9 and read at offset + 8.
         */
        public final static Property SortLetters = new Property(8, String.class, "sortLetters", false, "SORT_LETTERS");
    };


    public TeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable text except ID, which is NOT NULL, so a teacher with a null id
        // cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'TEACHER' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PINYIN' TEXT," + // 2: pinyin
                "'AVATAR' TEXT," + // 3: avatar
                "'COURSE_NAME' TEXT," + // 4: course_name
                "'SEX' TEXT," + // 5: sex
                "'USER_ID' TEXT," + // 6: user_id
                "'TEACHER_ID' TEXT," + // 7: teacher_id
                "'SORT_LETTERS' TEXT);"); // 8: sortLetters
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEACHER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SortModel entity) {
        // Null fields are skipped below, so without clearing, a field that is null on this entity
        // would keep the value bound for the previous one.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Index 1 is the ID key; it must be bound for inserts because of the NOT NULL
            // constraint.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String course_name = entity.getCourse_name();
        if (course_name != null) {
            stmt.bindString(5, course_name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(7, user_id);
        }
 
        String teacher_id = entity.getTeacher_id();
        if (teacher_id != null) {
            stmt.bindString(8, teacher_id);
        }
 
        String sortLetters = entity.getSortLetters();
        if (sortLetters != null) {
            stmt.bindString(9, sortLetters);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text ID, the first of this entity's columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SortModel readEntity(Cursor cursor, int offset) {
        // Unlike the other DAOs here, this builds the entity with the no-argument constructor and
        // fills it through readEntity below, so both read paths share one mapping.
        SortModel entity = new SortModel();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SortModel entity, int offset) {
        // Each column turns SQL NULL into a null field, and every field is overwritten, so no
        // value from an earlier use of the entity survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourse_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTeacher_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortLetters(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SortModel entity, long rowId) {
        // The row id is not used: the key is the id the entity already carries.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SortModel entity) {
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
        // Returning true lets update() rewrite a stored teacher in place, matched by ID.
        return true;
    }
    
}
