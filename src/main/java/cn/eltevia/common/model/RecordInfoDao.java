/*
 * greenDAO mapping between RecordInfo objects and the RECORD_INFO SQLite table, which stores an
 * archive id, body measurements as REAL, three text image columns and a create time. Properties
 * gives each column its index, type, field name and column name. createTable, bindValues and both
 * readEntity methods all rely on that same order, so a column change has to be made in all of them
 * together. Writes pass through bindValues and reads through readKey and readEntity, and after an
 * insert the new row id is put back into the entity as its key.
 */
package cn.eltevia.common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RECORD_INFO".
*/
public class RecordInfoDao extends AbstractDao<RecordInfo, Long> {

    /**
     * The SQL in createTable and dropTable writes the name out instead of using this constant, so
     * a rename must change both places.
     */
    public static final String TABLENAME = "RECORD_INFO";

    /**
     * Properties of entity RecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity adds to its offset; the boolean
         * marks the primary key, which only Id has, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Archive_id = new Property(1, Long.class, "archive_id", false, "ARCHIVE_ID");
        public final static Property Weight = new Property(2, Double.class, "weight", false, "WEIGHT");
        public final static Property Chest = new Property(3, Double.class, "chest", false, "CHEST");
        public final static Property Upper_chest = new Property(4, Double.class, "upper_chest", false, "UPPER_CHEST");
        public final static Property Under_chest = new Property(5, Double.class, "under_chest", false, "UNDER_CHEST");
        public final static Property Waist = new Property(6, Double.class, "waist", false, "WAIST");
        public final static Property Hip = new Property(7, Double.class, "hip", false, "HIP");
        public final static Property Thigh = new Property(8, Double.class, "thigh", false, "THIGH");
        public final static Property Bicep = new Property(9, Double.class, "bicep", false, "BICEP");
        public final static Property Images = new Property(10, String.class, "images", false, "IMAGES");
        public final static Property Image1 = new Property(11, String.class, "image1", false, "IMAGE1");
        public final static Property Image2 = new Property(12, String.class, "image2", false, "IMAGE2");
        public final static Property Createtime = new Property(13, Long.class, "createtime", false, "CREATETIME");
    }


    public RecordInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "RECORD_INFO", so a
        // call on an existing table does nothing instead of failing. _id is INTEGER PRIMARY KEY,
        // so SQLite picks the row id when none is bound.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARCHIVE_ID\" INTEGER," + // 1: archive_id
                "\"WEIGHT\" REAL," + // 2: weight
                "\"CHEST\" REAL," + // 3: chest
                "\"UPPER_CHEST\" REAL," + // 4: upper_chest
                "\"UNDER_CHEST\" REAL," + // 5: under_chest
                "\"WAIST\" REAL," + // 6: waist
                "\"HIP\" REAL," + // 7: hip
                "\"THIGH\" REAL," + // 8: thigh
                "\"BICEP\" REAL," + // 9: bicep
                "\"IMAGES\" TEXT," + // 10: images
                "\"IMAGE1\" TEXT," + // 11: image1
                "\"IMAGE2\" TEXT," + // 12: image2
                "\"CREATETIME\" INTEGER);"); // 13: createtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; dropping removes all stored rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecordInfo entity) {
        // Clearing first makes every slot skipped below for a null field bind as NULL, not keep a
        // value from an earlier use of the same statement.
        stmt.clearBindings();
 
        // Bind positions start at 1, so each column binds at its Property index plus one: weight
        // (index 2) binds at 3 and createtime (index 13) at 14. A null id leaves _id NULL, so
        // SQLite assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long archive_id = entity.getArchive_id();
        if (archive_id != null) {
            stmt.bindLong(2, archive_id);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(3, weight);
        }
 
        Double chest = entity.getChest();
        if (chest != null) {
            stmt.bindDouble(4, chest);
        }
 
        Double upper_chest = entity.getUpper_chest();
        if (upper_chest != null) {
            stmt.bindDouble(5, upper_chest);
        }
 
        Double under_chest = entity.getUnder_chest();
        if (under_chest != null) {
            stmt.bindDouble(6, under_chest);
        }
 
        Double waist = entity.getWaist();
        if (waist != null) {
            stmt.bindDouble(7, waist);
        }
 
        Double hip = entity.getHip();
        if (hip != null) {
            stmt.bindDouble(8, hip);
        }
 
        Double thigh = entity.getThigh();
        if (thigh != null) {
            stmt.bindDouble(9, thigh);
        }
 
        Double bicep = entity.getBicep();
        if (bicep != null) {
            stmt.bindDouble(10, bicep);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(11, images);
        }
 
        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(12, image1);
        }
 
        String image2 = entity.getImage2();
        if (image2 != null) {
            stmt.bindString(13, image2);
        }
 
        Long createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindLong(14, createtime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; it is non-zero when they
        // follow other columns in the same cursor. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecordInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getDouble return
        // primitives and cannot report a missing value; a NULL WAIST therefore becomes a null
        // waist, not 0.
        RecordInfo entity = new RecordInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // archive_id
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // weight
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // chest
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // upper_chest
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // under_chest
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // waist
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // hip
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // thigh
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // bicep
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // images
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // image1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // image2
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // createtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordInfo entity, int offset) {
        // Fills an existing entity in place, using the same column order and null handling as the
        // readEntity above, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArchive_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWeight(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setChest(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setUpper_chest(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setUnder_chest(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setWaist(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setHip(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setThigh(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setBicep(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setImages(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImage1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImage2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreatetime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecordInfo entity, long rowId) {
        // Writes the row id back into the entity, so a record inserted with a null id that lands
        // in row 7 then returns 7 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecordInfo entity) {
        // A null entity gives a null key rather than throwing, and an entity whose id is unset
        // also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows entities of this table to be updated by key.
        return true;
    }
    
}
