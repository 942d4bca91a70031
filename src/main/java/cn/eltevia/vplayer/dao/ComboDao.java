/*
 * Maps Combo objects to rows of the COMBO table for the greenDAO AbstractDao base class, keyed by
 * the text column CODE. createTable and dropTable build or remove the table; bindValues writes an
 * entity into a statement; readKey and the two readEntity methods read rows back from a cursor.
 * All of them rely on one column order, CODE at 0 through TOTAL_DURATION at 11. Properties, the
 * CREATE TABLE text, the statement indices and the cursor offsets must keep that order in step.
 * The key comes from the entity itself, not from SQLite's row id.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMBO".
*/
public class ComboDao extends AbstractDao<Combo, String> {

    public static final String TABLENAME = "COMBO";

    /**
     * Properties of entity Combo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, a primary-key flag and its
         * column name. The ordinal must equal the column's position in createTable and its cursor
         * offset in readEntity, so a new column goes in at the same index in all of them.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Difficulty = new Property(3, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property Equipment = new Property(4, String.class, "equipment", false, "EQUIPMENT");
        public final static Property Area = new Property(5, String.class, "area", false, "AREA");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Version = new Property(7, Integer.class, "version", false, "VERSION");
        public final static Property Image_url = new Property(8, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Background_music = new Property(9, String.class, "background_music", false, "BACKGROUND_MUSIC");
        public final static Property Total_size = new Property(10, Integer.class, "total_size", false, "TOTAL_SIZE");
        public final static Property Total_duration = new Property(11, Integer.class, "total_duration", false, "TOTAL_DURATION");
    };


    public ComboDao(DaoConfig config) {
        super(config);
    }
    
    public ComboDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has COMBO leaves the
        // table as it is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is quoted because DESC is an SQL keyword and would not parse as a bare
        // name. CODE is the only NOT NULL column, so inserting a Combo whose code is null fails.
        db.execSQL("CREATE TABLE " + constraint + "\"COMBO\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"DIFFICULTY\" INTEGER," + // 3: difficulty
                "\"EQUIPMENT\" TEXT," + // 4: equipment
                "\"AREA\" TEXT," + // 5: area
                "\"TYPE\" INTEGER," + // 6: type
                "\"VERSION\" INTEGER," + // 7: version
                "\"IMAGE_URL\" TEXT," + // 8: image_url
                "\"BACKGROUND_MUSIC\" TEXT," + // 9: background_music
                "\"TOTAL_SIZE\" INTEGER," + // 10: total_size
                "\"TOTAL_DURATION\" INTEGER);"); // 11: total_duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMBO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Combo entity) {
        // greenDAO reuses compiled statements, so the previous entity's bindings stay until
        // cleared. Without this, a field left null here would be written with the last entity's
        // value instead of NULL.
        stmt.clearBindings();
 
        // Statement indices start at 1 while ordinals start at 0, so column n binds at index n +
        // 1: CODE at 1 through TOTAL_DURATION at 12. A null field is skipped and stays NULL.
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
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(4, difficulty);
        }
 
        String equipment = entity.getEquipment();
        if (equipment != null) {
            stmt.bindString(5, equipment);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(8, version);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(9, image_url);
        }
 
        String background_music = entity.getBackground_music();
        if (background_music != null) {
            stmt.bindString(10, background_music);
        }
 
        Integer total_size = entity.getTotal_size();
        if (total_size != null) {
            stmt.bindLong(11, total_size);
        }
 
        Integer total_duration = entity.getTotal_duration();
        if (total_duration != null) {
            stmt.bindLong(12, total_duration);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. It is 0 for a plain query
        // on COMBO and larger when other tables' columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Combo readEntity(Cursor cursor, int offset) {
        // The arguments follow the Combo constructor order, which must match the column order.
        // With offset 5, difficulty comes from column 8. Each isNull check keeps SQL NULL as a
        // Java null rather than the 0 that getInt gives for NULL.
        Combo entity = new Combo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // difficulty
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // equipment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // version
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image_url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // background_music
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // total_size
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // total_duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Combo entity, int offset) {
        // Refills an existing Combo in place from the same columns as the constructor form, code
        // included, instead of allocating a new object.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDifficulty(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEquipment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setVersion(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setImage_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBackground_music(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotal_size(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTotal_duration(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Combo entity, long rowId) {
        // The key is the entity's own code, so the rowId SQLite assigned is ignored and the bound
        // code is returned unchanged.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Combo entity) {
        // A null entity gives a null key rather than a NullPointerException.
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
