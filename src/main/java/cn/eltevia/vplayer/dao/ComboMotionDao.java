/*
 * Maps ComboMotion objects to rows of COMBO_MOTION, where each row ties a combo code to a motion
 * code with a duration, repeat and order. The key is a Long ID that SQLite assigns. bindValues
 * leaves a null id unbound, the insert gets a new row id, and updateKeyAfterInsert writes that id
 * back into the entity. The six columns keep one order across Properties, the CREATE TABLE text,
 * the statement indices and the cursor offsets.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMBO_MOTION".
*/
public class ComboMotionDao extends AbstractDao<ComboMotion, Long> {

    public static final String TABLENAME = "COMBO_MOTION";

    /**
     * Properties of entity ComboMotion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column positions in createTable and the offsets read in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Combo_code = new Property(1, String.class, "combo_code", false, "COMBO_CODE");
        public final static Property Motion_code = new Property(2, String.class, "motion_code", false, "MOTION_CODE");
        public final static Property Duration = new Property(3, Integer.class, "duration", false, "DURATION");
        public final static Property Repeat = new Property(4, Integer.class, "repeat", false, "REPEAT");
        public final static Property Order = new Property(5, Integer.class, "order", false, "ORDER");
    };


    public ComboMotionDao(DaoConfig config) {
        super(config);
    }
    
    public ComboMotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is an INTEGER PRIMARY KEY, so it is SQLite's row id, and AUTOINCREMENT keeps ids of
        // deleted rows from being handed out again. COMBO_CODE and MOTION_CODE have no FOREIGN KEY
        // clause, so the schema does not check that they name an existing combo or motion. ORDER
        // is quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"COMBO_MOTION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMBO_CODE\" TEXT," + // 1: combo_code
                "\"MOTION_CODE\" TEXT," + // 2: motion_code
                "\"DURATION\" INTEGER," + // 3: duration
                "\"REPEAT\" INTEGER," + // 4: repeat
                "\"ORDER\" INTEGER);"); // 5: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMBO_MOTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ComboMotion entity) {
        // Clearing first keeps the previous entity's values out of the fields this one leaves
        // null.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite picks the row id. A set id is inserted as given, at
        // index 1, with the other columns following at n + 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String combo_code = entity.getCombo_code();
        if (combo_code != null) {
            stmt.bindString(2, combo_code);
        }
 
        String motion_code = entity.getMotion_code();
        if (motion_code != null) {
            stmt.bindString(3, motion_code);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
 
        Integer repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindLong(5, repeat);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(6, order);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ComboMotion readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 5 give id, combo_code, motion_code, duration, repeat and
        // order, in the ComboMotion constructor's order. isNull keeps NULL as null rather than 0.
        ComboMotion entity = new ComboMotion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // combo_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // motion_code
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // duration
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // repeat
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComboMotion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCombo_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMotion_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRepeat(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ComboMotion entity, long rowId) {
        // Example: a ComboMotion saved with a null id gets rowId 42 from SQLite. Its id is set to
        // 42, and 42 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ComboMotion entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
