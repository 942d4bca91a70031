/*
 * Lets greenDAO's AbstractDao persist AgendaCombo entities in the AGENDA_COMBO table. The base
 * class issues the SQL and calls this class to bind an entity into a statement, to build or refill
 * an entity from a cursor, and to copy the auto-assigned row id back after an insert. Properties
 * ordinals, table column order, cursor offsets and bind indexes minus one all refer to the same
 * columns.
 */
package cn.eltevia.vplayer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AGENDA_COMBO".
*/
public class AgendaComboDao extends AbstractDao<AgendaCombo, Long> {

    public static final String TABLENAME = "AGENDA_COMBO";

    /**
     * Properties of entity AgendaCombo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Agenda_code = new Property(1, String.class, "agenda_code", false, "AGENDA_CODE");
        public final static Property Combo_code = new Property(2, String.class, "combo_code", false, "COMBO_CODE");
        /**
         * ORDER is an SQL keyword; the double quotes around every name in createTable let it serve
         * as a column name.
         */
        public final static Property Order = new Property(3, Integer.class, "order", false, "ORDER");
        public final static Property Continuity = new Property(4, Integer.class, "continuity", false, "CONTINUITY");
    };


    public AgendaComboDao(DaoConfig config) {
        super(config);
    }
    
    public AgendaComboDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so an id freed by a
        // delete is never given to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"AGENDA_COMBO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AGENDA_CODE\" TEXT," + // 1: agenda_code
                "\"COMBO_CODE\" TEXT," + // 2: combo_code
                "\"ORDER\" INTEGER," + // 3: order
                "\"CONTINUITY\" INTEGER);"); // 4: continuity
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AGENDA_COMBO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AgendaCombo entity) {
        // Clearing first matters because the statement is reused: a null order would otherwise
        // keep the last entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null so SQLite assigns the id; an id that is set is written as
            // given.
            stmt.bindLong(1, id);
        }
 
        String agenda_code = entity.getAgenda_code();
        if (agenda_code != null) {
            stmt.bindString(2, agenda_code);
        }
 
        String combo_code = entity.getCombo_code();
        if (combo_code != null) {
            stmt.bindString(3, combo_code);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(4, order);
        }
 
        Integer continuity = entity.getContinuity();
        if (continuity != null) {
            stmt.bindLong(5, continuity);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset points at this entity's first column in the cursor, which need not be column
        // 0 when rows come from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AgendaCombo readEntity(Cursor cursor, int offset) {
        AgendaCombo entity = new AgendaCombo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // agenda_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // combo_code
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // order
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // continuity
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AgendaCombo entity, int offset) {
        // Refills an existing instance in place, as the base class does when refreshing an entity
        // from the database; every field is overwritten, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAgenda_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCombo_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setContinuity(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AgendaCombo entity, long rowId) {
        // Copies the SQLite row id into the entity so it serves as the key in later calls, and
        // returns it as that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AgendaCombo entity) {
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
