/*
 * Stores Agenda entities in the AGENDA table through greenDAO's AbstractDao, which runs the SQL
 * and calls back here to bind, read and key entities. Unlike the id-keyed tables, the key is the
 * text CODE column, so the caller must supply it: SQLite assigns nothing, and the row id from an
 * insert is not used as the key. Column order in createTable, Properties ordinals, cursor offsets
 * and bind indexes shifted by one must stay aligned.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AGENDA".
*/
public class AgendaDao extends AbstractDao<Agenda, String> {

    public static final String TABLENAME = "AGENDA";

    /**
     * Properties of entity Agenda.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Code is the primary key property, so loads, updates and deletes by key all go through
         * this column.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Image_url = new Property(3, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Version = new Property(4, Integer.class, "version", false, "VERSION");
        /**
         * ORDER is an SQL keyword; quoting every name in createTable lets it serve as a column.
         */
        public final static Property Order = new Property(5, Integer.class, "order", false, "ORDER");
    };


    public AgendaDao(DaoConfig config) {
        super(config);
    }
    
    public AgendaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on the key means an Agenda with a null code cannot be inserted: bindValues
        // leaves the slot unbound, SQLite stores NULL and the constraint fails.
        db.execSQL("CREATE TABLE " + constraint + "\"AGENDA\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT," + // 1: name
                "\"DESC\" TEXT," + // 2: desc
                "\"IMAGE_URL\" TEXT," + // 3: image_url
                "\"VERSION\" INTEGER," + // 4: version
                "\"ORDER\" INTEGER);"); // 5: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AGENDA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Agenda entity) {
        // Reused statements keep old bindings; clearing makes each null field below go in as NULL
        // rather than the prior row's value.
        stmt.clearBindings();
 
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
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(4, image_url);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // Version and order are Integer, bound as long here and read back with getInt.
            stmt.bindLong(5, version);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(6, order);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Agenda readEntity(Cursor cursor, int offset) {
        Agenda entity = new Agenda( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image_url
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // version
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Agenda entity, int offset) {
        // Overwrites all six fields of the given instance, the key included, from the row at
        // offset.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Agenda entity, long rowId) {
        // The rowId SQLite returns is ignored: with a TEXT primary key it is an internal rowid,
        // not the key, so the code already on the entity is returned unchanged.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Agenda entity) {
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
