/*
 * Maps Training entities to the TRAINING table for greenDAO. The Properties ordinals, the CREATE
 * TABLE column order, the bindValues positions and the cursor offsets all follow one sequence:
 * code, combo_code, agenda_code, count, progress, date. They must change together, or values land
 * in the wrong columns. code is the autoincrement primary key, and each insert writes the new row
 * id back into the entity. The date is stored as epoch milliseconds in an INTEGER column and
 * rebuilt as a Date when read.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "TRAINING".
*/
public class TrainingDao extends AbstractDao<Training, Long> {

    public static final String TABLENAME = "TRAINING";

    /**
     * Properties of entity Training.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 plus the true flag marks code as the primary key; each ordinal equals that
         * column's cursor offset in readEntity.
         */
        public final static Property Code = new Property(0, Long.class, "code", true, "CODE");
        public final static Property Combo_code = new Property(1, String.class, "combo_code", false, "COMBO_CODE");
        public final static Property Agenda_code = new Property(2, String.class, "agenda_code", false, "AGENDA_CODE");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property Progress = new Property(4, Integer.class, "progress", false, "PROGRESS");
        public final static Property Date = new Property(5, Date.class, "date", false, "DATE");
    };


    public TrainingDao(DaoConfig config) {
        super(config);
    }
    
    public TrainingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes CODE the rowid, and AUTOINCREMENT stops ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING\" (" + //
                "\"CODE\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: code
                "\"COMBO_CODE\" TEXT," + // 1: combo_code
                "\"AGENDA_CODE\" TEXT," + // 2: agenda_code
                "\"COUNT\" INTEGER," + // 3: count
                "\"PROGRESS\" INTEGER," + // 4: progress
                "\"DATE\" INTEGER);"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Training entity) {
        // The statement is reused across entities. Without clearing, a null field, which skips its
        // bind, would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long code = entity.getCode();
        // When code is null nothing is bound and the column stays NULL, so SQLite assigns the next
        // rowid on insert.
        if (code != null) {
            stmt.bindLong(1, code);
        }
 
        String combo_code = entity.getCombo_code();
        if (combo_code != null) {
            stmt.bindString(2, combo_code);
        }
 
        String agenda_code = entity.getAgenda_code();
        if (agenda_code != null) {
            stmt.bindString(3, agenda_code);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            // Statement parameters are 1-based: position 4 is COUNT, matching Properties ordinal 3
            // plus one.
            stmt.bindLong(4, count);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(5, progress);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // getTime() gives milliseconds since the epoch, matching the INTEGER column read back
            // in readEntity.
            stmt.bindLong(6, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Training readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read, because getInt or getLong on a NULL column returns 0
        // rather than null.
        Training entity = new Training( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // combo_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // agenda_code
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // progress
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Training entity, int offset) {
        // Fills an existing instance in place rather than creating one, writing null into any
        // field whose column is NULL.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCombo_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAgenda_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProgress(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Training entity, long rowId) {
        // The rowid returned by insert equals CODE, since CODE is the INTEGER PRIMARY KEY, so the
        // entity gets its stored key.
        entity.setCode(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Training entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update statements for Training rows.
        return true;
    }
    
}
