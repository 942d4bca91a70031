/*
 * Creates, drops and registers the tables of the seven DAOs for schema version 1, and opens
 * sessions over one SQLiteDatabase. OpenHelper creates every table when Android first makes the
 * database. DevOpenHelper answers a version change by dropping and recreating all tables, which
 * loses stored rows. A DaoMaster built on an open database registers each DAO class, and
 * newSession hands the registered configs to a DaoSession.
 */
package cn.eltevia.vplayer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This is passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on databases
     * made with a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AgendaDao.createTable(db, ifNotExists);
        ComboDao.createTable(db, ifNotExists);
        MotionDao.createTable(db, ifNotExists);
        AgendaComboDao.createTable(db, ifNotExists);
        ComboMotionDao.createTable(db, ifNotExists);
        TrainingDao.createTable(db, ifNotExists);
        AccessoryAudioDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AgendaDao.dropTable(db, ifExists);
        ComboDao.dropTable(db, ifExists);
        MotionDao.dropTable(db, ifExists);
        AgendaComboDao.dropTable(db, ifExists);
        ComboMotionDao.dropTable(db, ifExists);
        TrainingDao.dropTable(db, ifExists);
        AccessoryAudioDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade is abstract, so each subclass must decide
     * how to upgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database, so the tables are made without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a table missing from the old database does not stop the drop
            // before onCreate rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered: DaoSession looks each config up in this map.
        registerDaoClass(AgendaDao.class);
        registerDaoClass(ComboDao.class);
        registerDaoClass(MotionDao.class);
        registerDaoClass(AgendaComboDao.class);
        registerDaoClass(ComboMotionDao.class);
        registerDaoClass(TrainingDao.class);
        registerDaoClass(AccessoryAudioDao.class);
    }
    
    public DaoSession newSession() {
        // The no-argument form uses IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
