/*
 * Maps Motion objects to rows of the MOTION table for greenDAO's AbstractDao, keyed by the text
 * column CODE. createTable and dropTable manage the table's schema. bindValues turns a Motion into
 * statement bindings; readKey and both readEntity methods rebuild it from a cursor. Every one of
 * them depends on the same nine-column order, CODE at 0 through INTENSITY at 8. The key is the
 * motion's own code, so SQLite's row id plays no part in identifying a Motion.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MOTION".
*/
public class MotionDao extends AbstractDao<Motion, String> {

    public static final String TABLENAME = "MOTION";

    /**
     * Properties of entity Motion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property must equal its column's position in createTable and its
         * cursor offset in readEntity. A column added later takes the same index everywhere.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Instruction = new Property(3, String.class, "instruction", false, "INSTRUCTION");
        public final static Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Video_url = new Property(5, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Audio_url = new Property(6, String.class, "audio_url", false, "AUDIO_URL");
        public final static Property Video_duration = new Property(7, Long.class, "video_duration", false, "VIDEO_DURATION");
        public final static Property Intensity = new Property(8, Integer.class, "intensity", false, "INTENSITY");
    };


    public MotionDao(DaoConfig config) {
        super(config);
    }
    
    public MotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing MOTION table is left untouched instead of causing an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are quoted because DESC is an SQL keyword. CODE is NOT NULL, so a Motion without a
        // code cannot be stored. VIDEO_DURATION is an INTEGER column, which holds the full long
        // value.
        db.execSQL("CREATE TABLE " + constraint + "\"MOTION\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"INSTRUCTION\" TEXT," + // 3: instruction
                "\"IMAGE_URL\" TEXT," + // 4: image_url
                "\"VIDEO_URL\" TEXT," + // 5: video_url
                "\"AUDIO_URL\" TEXT," + // 6: audio_url
                "\"VIDEO_DURATION\" INTEGER," + // 7: video_duration
                "\"INTENSITY\" INTEGER);"); // 8: intensity
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Motion entity) {
        // Compiled statements are reused, so old bindings persist until cleared. Without this, a
        // null field would be written with the previous Motion's value.
        stmt.clearBindings();
 
        // Column n binds at index n + 1, CODE at 1 through INTENSITY at 9. Null fields are
        // skipped, so they stay NULL after clearBindings.
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String instruction = entity.getInstruction();
        if (instruction != null) {
            stmt.bindString(4, instruction);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }
 
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(6, video_url);
        }
 
        String audio_url = entity.getAudio_url();
        if (audio_url != null) {
            stmt.bindString(7, audio_url);
        }
 
        // video_duration is a Long and reaches bindLong without narrowing, so lengths beyond the
        // int range are kept.
        Long video_duration = entity.getVideo_duration();
        if (video_duration != null) {
            stmt.bindLong(8, video_duration);
        }
 
        Integer intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindLong(9, intensity);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. offset is where this entity's columns start in the
        // cursor, 0 for a plain query on MOTION.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Motion readEntity(Cursor cursor, int offset) {
        // Arguments follow the Motion constructor order. With offset 0, column 7 is read with
        // getLong as video_duration, so long values are not cut to int. isNull keeps NULL as null
        // rather than the 0 that getLong or getInt return.
        Motion entity = new Motion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // instruction
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // video_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // audio_url
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // video_duration
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // intensity
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Motion entity, int offset) {
        // Overwrites every field of an existing Motion from the same columns, instead of creating
        // a new object.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInstruction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideo_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudio_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideo_duration(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIntensity(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Motion entity, long rowId) {
        // The key is the entity's own code, so the rowId from the insert is ignored.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Motion entity) {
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
        return true;
    }
    
}
