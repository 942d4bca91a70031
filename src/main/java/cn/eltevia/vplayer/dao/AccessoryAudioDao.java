/*
 * Maps AccessoryAudio entities to the ACCESSORY_AUDIO table for greenDAO's AbstractDao, which runs
 * all SQL and calls back here: bindValues fills insert and update statements, readKey and
 * readEntity turn cursor rows into keys and entities, and updateKeyAfterInsert writes the new row
 * id back. Properties ordinals, CREATE TABLE column order, cursor offsets and bind indexes shifted
 * by one all name the same columns, so they must change together. The key is a Long id that SQLite
 * assigns when the entity has none.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACCESSORY_AUDIO".
*/
public class AccessoryAudioDao extends AbstractDao<AccessoryAudio, Long> {

    public static final String TABLENAME = "ACCESSORY_AUDIO";

    /**
     * Properties of entity AccessoryAudio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks this as the key column; each ordinal equals
         * the cursor offset used for it in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Combo_code = new Property(1, String.class, "combo_code", false, "COMBO_CODE");
        public final static Property Motion_index = new Property(2, Integer.class, "motion_index", false, "MOTION_INDEX");
        public final static Property Play_at = new Property(3, Integer.class, "play_at", false, "PLAY_AT");
        public final static Property Audio_url = new Property(4, String.class, "audio_url", false, "AUDIO_URL");
    };


    public AccessoryAudioDao(DaoConfig config) {
        super(config);
    }
    
    public AccessoryAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCESSORY_AUDIO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMBO_CODE\" TEXT," + // 1: combo_code
                "\"MOTION_INDEX\" INTEGER," + // 2: motion_index
                "\"PLAY_AT\" INTEGER," + // 3: play_at
                "\"AUDIO_URL\" TEXT);"); // 4: audio_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCESSORY_AUDIO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AccessoryAudio entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the previous entity's value instead of being stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal 0 binds at 1; a null id stays unbound, NULL
            // goes in and AUTOINCREMENT assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String combo_code = entity.getCombo_code();
        if (combo_code != null) {
            stmt.bindString(2, combo_code);
        }
 
        Integer motion_index = entity.getMotion_index();
        if (motion_index != null) {
            // Integer fields widen to long for binding and come back through getInt in readEntity.
            stmt.bindLong(3, motion_index);
        }
 
        Integer play_at = entity.getPlay_at();
        if (play_at != null) {
            stmt.bindLong(4, play_at);
        }
 
        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(5, audio_url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccessoryAudio readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the base class can parse this entity
        // out of a wider joined row; NULL columns stay null rather than becoming 0 or empty.
        AccessoryAudio entity = new AccessoryAudio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // combo_code
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // motion_index
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // play_at
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // audio_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccessoryAudio entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCombo_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMotion_index(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPlay_at(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAudio_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AccessoryAudio entity, long rowId) {
        // After inserting with a null id that SQLite stores as row 7, the entity's id becomes 7,
        // so later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccessoryAudio entity) {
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
