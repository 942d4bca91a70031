/*
 * Reads and writes WeightInfo rows in WEIGHT_INFO, whose columns are _id, WEIGHT (REAL) and
 * CREATETIME (INTEGER). The static methods create and drop the table, bindValues fills a statement
 * from an entity, and readKey and both readEntity versions rebuild the key or the entity from a
 * cursor. All of them keep that column order, shifted by one for statement indexes and by offset
 * for cursor columns.
 */
package cn.eltevia.common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WEIGHT_INFO".
*/
public class WeightInfoDao extends AbstractDao<WeightInfo, Long> {

    public static final String TABLENAME = "WEIGHT_INFO";

    /**
     * Properties of entity WeightInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Double maps to a REAL column, so a weight such as 62.5 keeps its fraction.
         */
        public final static Property Weight = new Property(1, Double.class, "weight", false, "WEIGHT");
        public final static Property Createtime = new Property(2, Long.class, "createtime", false, "CREATETIME");
    }


    public WeightInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEIGHT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WEIGHT\" REAL," + // 1: weight
                "\"CREATETIME\" INTEGER);"); // 2: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEIGHT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WeightInfo entity) {
        // A null weight or createtime is left unbound. Clearing here removes the previous entity's
        // value, so that column is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            // Index 2 is property ordinal 1 plus one.
            stmt.bindDouble(2, weight);
        }
 
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(3, createtime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeightInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read, so a NULL column stays a null field in the new
        // entity.
        WeightInfo entity = new WeightInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // weight
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // createtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeightInfo entity, int offset) {
        // Overwrites every field of the given entity from the same three columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeight(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setCreatetime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WeightInfo entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeightInfo entity) {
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
