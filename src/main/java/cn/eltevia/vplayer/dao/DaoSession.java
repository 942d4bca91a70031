/*
 * Ties one SQLiteDatabase to seven greenDAO DAOs, one per entity type. The constructor copies each
 * DAO's config from the shared map and gives the copy its own identity scope of the requested
 * type. It then builds the DAO on that copy and registers it under its entity class. The base
 * session's generic methods find DAOs through that registration. Each session's cached entities
 * stay separate from those of other sessions built from the same map. clear() empties only this
 * session's caches.
 */
package cn.eltevia.vplayer.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; their identity scopes hold the cached entity instances that
     * clear() empties.
     */
    private final DaoConfig agendaDaoConfig;
    private final DaoConfig comboDaoConfig;
    private final DaoConfig motionDaoConfig;
    private final DaoConfig agendaComboDaoConfig;
    private final DaoConfig comboMotionDaoConfig;
    private final DaoConfig trainingDaoConfig;
    private final DaoConfig accessoryAudioDaoConfig;

    private final AgendaDao agendaDao;
    private final ComboDao comboDao;
    private final MotionDao motionDao;
    private final AgendaComboDao agendaComboDao;
    private final ComboMotionDao comboMotionDao;
    private final TrainingDao trainingDao;
    private final AccessoryAudioDao accessoryAudioDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config shared in the map. A DAO class
        // missing from the map makes get() return null, and the clone call then throws
        // NullPointerException.
        agendaDaoConfig = daoConfigMap.get(AgendaDao.class).clone();
        agendaDaoConfig.initIdentityScope(type);

        comboDaoConfig = daoConfigMap.get(ComboDao.class).clone();
        comboDaoConfig.initIdentityScope(type);

        motionDaoConfig = daoConfigMap.get(MotionDao.class).clone();
        motionDaoConfig.initIdentityScope(type);

        agendaComboDaoConfig = daoConfigMap.get(AgendaComboDao.class).clone();
        agendaComboDaoConfig.initIdentityScope(type);

        comboMotionDaoConfig = daoConfigMap.get(ComboMotionDao.class).clone();
        comboMotionDaoConfig.initIdentityScope(type);

        trainingDaoConfig = daoConfigMap.get(TrainingDao.class).clone();
        trainingDaoConfig.initIdentityScope(type);

        accessoryAudioDaoConfig = daoConfigMap.get(AccessoryAudioDao.class).clone();
        accessoryAudioDaoConfig.initIdentityScope(type);

        // AbstractDao reads the identity scope from its config when constructed, so every
        // initIdentityScope call must come before these constructors.
        agendaDao = new AgendaDao(agendaDaoConfig, this);
        comboDao = new ComboDao(comboDaoConfig, this);
        motionDao = new MotionDao(motionDaoConfig, this);
        agendaComboDao = new AgendaComboDao(agendaComboDaoConfig, this);
        comboMotionDao = new ComboMotionDao(comboMotionDaoConfig, this);
        trainingDao = new TrainingDao(trainingDaoConfig, this);
        accessoryAudioDao = new AccessoryAudioDao(accessoryAudioDaoConfig, this);

        // Registration lets generic session calls such as insert(entity) pick the DAO by the
        // entity's class.
        registerDao(Agenda.class, agendaDao);
        registerDao(Combo.class, comboDao);
        registerDao(Motion.class, motionDao);
        registerDao(AgendaCombo.class, agendaComboDao);
        registerDao(ComboMotion.class, comboMotionDao);
        registerDao(Training.class, trainingDao);
        registerDao(AccessoryAudio.class, accessoryAudioDao);
    }
    
    /**
     * Drops cached entity instances so later loads build fresh objects from the rows. Nothing in
     * the database is changed.
     */
    public void clear() {
        agendaDaoConfig.getIdentityScope().clear();
        comboDaoConfig.getIdentityScope().clear();
        motionDaoConfig.getIdentityScope().clear();
        agendaComboDaoConfig.getIdentityScope().clear();
        comboMotionDaoConfig.getIdentityScope().clear();
        trainingDaoConfig.getIdentityScope().clear();
        accessoryAudioDaoConfig.getIdentityScope().clear();
    }

    public AgendaDao getAgendaDao() {
        return agendaDao;
    }

    public ComboDao getComboDao() {
        return comboDao;
    }

    public MotionDao getMotionDao() {
        return motionDao;
    }

    public AgendaComboDao getAgendaComboDao() {
        return agendaComboDao;
    }

    public ComboMotionDao getComboMotionDao() {
        return comboMotionDao;
    }

    public TrainingDao getTrainingDao() {
        return trainingDao;
    }

    public AccessoryAudioDao getAccessoryAudioDao() {
        return accessoryAudioDao;
    }

}
