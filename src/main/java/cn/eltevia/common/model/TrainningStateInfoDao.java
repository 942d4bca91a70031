/*
 * Maps TrainningStateInfo objects to the three-column table TRAINNING_STATE_INFO. createTable and
 * dropTable issue the DDL, bindValues writes an entity's fields into an insert or update
 * statement, and readKey and the readEntity methods turn a cursor row back into a key or an
 * entity. All of them share one column order: id, AGENDA_CODE and COMBO_CODE are properties 0 to
 * 2, statement indexes 1 to 3, and cursor columns offset + 0 to offset + 2.
 */
package cn.eltevia.common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRAINNING_STATE_INFO".
*/
public class TrainningStateInfoDao extends AbstractDao<TrainningStateInfo, Long> {

    public static final String TABLENAME = "TRAINNING_STATE_INFO";

    /**
     * Properties of entity TrainningStateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AgendaCode = new Property(1, String.class, "agendaCode", false, "AGENDA_CODE");
        public final static Property ComboCode = new Property(2, String.class, "comboCode", false, "COMBO_CODE");
    }


    public TrainningStateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so a row inserted with a null id
        // is given a new number.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINNING_STATE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AGENDA_CODE\" TEXT," + // 1: agendaCode
                "\"COMBO_CODE\" TEXT);"); // 2: comboCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINNING_STATE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrainningStateInfo entity) {
        // Clears first because a null field is skipped rather than bound. Without this, a value
        // left from the previous entity bound to the same statement would be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, one above the property ordinal.
            stmt.bindLong(1, id);
        }
 
        String agendaCode = entity.getAgendaCode();
        if (agendaCode != null) {
            stmt.bindString(2, agendaCode);
        }
 
        String comboCode = entity.getComboCode();
        if (comboCode != null) {
            stmt.bindString(3, comboCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TrainningStateInfo readEntity(Cursor cursor, int offset) {
        TrainningStateInfo entity = new TrainningStateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // agendaCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // comboCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrainningStateInfo entity, int offset) {
        // Refills an existing entity in place from the same columns the constructor form reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAgendaCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComboCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrainningStateInfo entity, long rowId) {
        // Stores the new rowid in the entity, so later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TrainningStateInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets this DAO update existing rows.
        return true;
    }
    
}
