/*
 * greenDAO session that owns one DAO for each of TrainningStateInfo, RecordInfo and WeightInfo.
 * The constructor clones each DAO's config from the shared map, gives the clone an identity scope
 * of the requested type, builds the DAO on it and registers it under its entity class so the base
 * session can route entity calls. clear empties all three identity scopes, and the getters return
 * the DAOs built once in the constructor.
 */
package cn.eltevia.common.model;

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


    private final TrainningStateInfoDao trainningStateInfoDao;
    private final RecordInfoDao recordInfoDao;
    private final WeightInfoDao weightInfoDao;
    private final DaoConfig trainningStateInfoDaoConfig;
    private final DaoConfig recordInfoDaoConfig;
    private final DaoConfig weightInfoDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so that this session's identity scope does not change the shared
        // map's entry. A map without this DAO class makes get return null, and the clone call then
        // throws.
        trainningStateInfoDaoConfig = daoConfigMap.get(TrainningStateInfoDao.class).clone();
        trainningStateInfoDaoConfig.initIdentityScope(type);

        recordInfoDaoConfig = daoConfigMap.get(RecordInfoDao.class).clone();
        recordInfoDaoConfig.initIdentityScope(type);

        weightInfoDaoConfig = daoConfigMap.get(WeightInfoDao.class).clone();
        weightInfoDaoConfig.initIdentityScope(type);

        trainningStateInfoDao = new TrainningStateInfoDao(trainningStateInfoDaoConfig, this);
        recordInfoDao = new RecordInfoDao(recordInfoDaoConfig, this);
        weightInfoDao = new WeightInfoDao(weightInfoDaoConfig, this);

        // Registering maps each entity class to its DAO, so base-session calls such as insert on a
        // RecordInfo reach recordInfoDao.
        registerDao(TrainningStateInfo.class, trainningStateInfoDao);
        registerDao(RecordInfo.class, recordInfoDao);
        registerDao(WeightInfo.class, weightInfoDao);
    }

    /**
     * Emptying the scopes drops cached entities, so later loads build objects from the database
     * again.
     */
    public void clear() {
        trainningStateInfoDaoConfig.getIdentityScope().clear();
        recordInfoDaoConfig.getIdentityScope().clear();
        weightInfoDaoConfig.getIdentityScope().clear();
    }

    public TrainningStateInfoDao getTrainningStateInfoDao() {
        return trainningStateInfoDao;
    }

    public RecordInfoDao getRecordInfoDao() {
        return recordInfoDao;
    }

    public WeightInfoDao getWeightInfoDao() {
        return weightInfoDao;
    }

}
