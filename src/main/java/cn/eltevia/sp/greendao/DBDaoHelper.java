/*
 * Wraps the greenDAO access objects for the record, weight and training-state tables behind one
 * lazily created instance. getInstance builds the instance on the first call from DaoManager's
 * session, and every later method works through the three DAO fields set there. Record and weight
 * queries compare Createtime in seconds. Weight data is kept to one updated row per calendar day.
 * A training-state row for an agenda and combo code pair serves as the marker that the combo is
 * complete.
 */
package cn.eltevia.sp.greendao;

import android.content.Context;

import cn.eltevia.common.Date;
import cn.eltevia.common.model.DaoSession;
import cn.eltevia.common.model.RecordInfo;
import cn.eltevia.common.model.RecordInfoDao;
import cn.eltevia.common.model.TrainningStateInfo;
import cn.eltevia.common.model.TrainningStateInfoDao;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.common.model.WeightInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 数据库helper
 */
public class DBDaoHelper {
    private static Context sContext;
    private static DBDaoHelper sInstance;
    private RecordInfoDao mRecordInfoDao;
    private WeightInfoDao mWeightInfoDao;
    private TrainningStateInfoDao mTrainningStateInfoDao;

    private DBDaoHelper() {

    }

    /**
     * 获取数据库的Instance
     */
    public static DBDaoHelper getInstance(Context context) {
        // Only the first call's context opens the session; later calls return the same instance
        // whatever context they pass.
        if (sInstance == null) {
            sInstance = new DBDaoHelper();
            if (sContext == null) {
                sContext = context;
            }
            DaoSession daoSession = DaoManager.getDaoSession(context);
            sInstance.mRecordInfoDao = daoSession.getRecordInfoDao();
            sInstance.mWeightInfoDao = daoSession.getWeightInfoDao();
            sInstance.mTrainningStateInfoDao = daoSession.getTrainningStateInfoDao();
        }
        return sInstance;
    }

    /**
     * 向数据库中插入item
     */
    public long addToRecordInfoTable(RecordInfo recordInfo) {
        return mRecordInfoDao.insert(recordInfo);
    }

    /**
     * 删除某条纪录
     */
    public void deleteRecordInfo(long id) {
        mRecordInfoDao.deleteByKey(id);
    }

    /**
     * 删除所有的record信息
     */
    public void deleteAllRecord() {
        mRecordInfoDao.deleteAll();
    }

    /**
     * 获取一行纪录
     */
    public RecordInfo getRecordInfo(long id) {
        return mRecordInfoDao.load(id);
    }

    /**
     * 判断给定的时间段里是否有record数据
     */
    public boolean containRecordInfo(Date startDateTime, Date endDateTIme) {
        // Both bounds are inclusive and compared in seconds, so a record created exactly at
        // endDateTIme still counts.
        List<RecordInfo> records = mRecordInfoDao.queryBuilder().where(RecordInfoDao.Properties.Createtime.ge(startDateTime.seconds()),
                RecordInfoDao.Properties.Createtime.le(endDateTIme.seconds())).list();
        return records != null && records.size() != 0;
    }

    /**
     * 获得数据库中的record列表
     */
    public List<RecordInfo> getRecordInfoList() {
        // Newest records come first because of the descending order on Createtime.
        QueryBuilder<RecordInfo> qb = mRecordInfoDao.queryBuilder().orderDesc(RecordInfoDao.Properties.Createtime);
        return qb.list();
    }

    /**
     * 获得体重列表
     */
    public List<WeightInfo> getWeightInfoList() {
        QueryBuilder<WeightInfo> qb = mWeightInfoDao.queryBuilder();
        return qb.list();
    }

    /**
     * 删除所有体重信息
     */
    public void deleteAllWeight() {
        mWeightInfoDao.deleteAll();
    }

    /**
     * 添加一条体重数据，同一天已有数据则更新
     */
    public void addToWeightInfoTable(WeightInfo weightInfo) {
        // Createtime is stored in seconds and multiplied by 1000 for Date, for example 90 becomes
        // 90000 ms; the day's start and end then bound the query.
        Date startTime = new Date(weightInfo.getCreatetime() * 1000L).startOfCurrentDay();
        Date endTime = new Date(weightInfo.getCreatetime() * 1000L).endOfCurrentDay();

        List<WeightInfo> weightInfos = mWeightInfoDao.queryBuilder().where(WeightInfoDao.Properties.Createtime.ge(startTime.seconds()),
                WeightInfoDao.Properties.Createtime.le(endTime.seconds())).list();
        if (weightInfos == null || weightInfos.size() == 0) {
            mWeightInfoDao.insert(weightInfo);
        } else {
            // If several rows fall on that day, only the last one returned is updated, taking the
            // new weight and timestamp; the others are left unchanged.
            WeightInfo info = weightInfos.get(weightInfos.size() - 1);
            info.setWeight(weightInfo.getWeight());
            info.setCreatetime(weightInfo.getCreatetime());
            mWeightInfoDao.update(info);
        }
    }

    /**
     * 更新数据库中的recordINfo
     */
    public void updataRecordIofo(RecordInfo recordInfo) {
        if (null != recordInfo) {
            // insertOrReplace inserts a record whose key is new and overwrites an existing one; a
            // null argument is ignored.
            mRecordInfoDao.insertOrReplace(recordInfo);
        }
    }

    /**
     * 添加训练信息到数据库中
     */
    public long addTrainningToTable(TrainningStateInfo info) {
        return mTrainningStateInfoDao.insert(info);
    }

    /**
     * 删除所有训练信息
     */
    public void deleteAllTrainningStateInfo() {
        mTrainningStateInfoDao.deleteAll();
    }

    /**
     * 删除掉某条训练信息
     */
    public void deleteTrainningStateInfo(TrainningStateInfo info) {
        mTrainningStateInfoDao.delete(info);
    }

    /**
     * 添加或保存某条训练信息
     */
    public long modifyTrainningInfo(TrainningStateInfo info) {
        QueryBuilder<TrainningStateInfo> queryBuilder = mTrainningStateInfoDao.queryBuilder();
        queryBuilder.where(TrainningStateInfoDao.Properties.AgendaCode.eq(info.getAgendaCode()),
                TrainningStateInfoDao.Properties.ComboCode.eq(info.getComboCode()));

        List<TrainningStateInfo> list = queryBuilder.list();
        // Inserts only when no row has the same agenda and combo code; otherwise nothing changes
        // and -1 signals that a row already exists.
        if (list.size() == 0) {
            return mTrainningStateInfoDao.insertOrReplace(info);
        } else {
            return -1;
        }
    }

    /**
     * 判断 combo 是否已经完成
     */
    public boolean isComboComplete(String agendaCode, String comboCode) {
        QueryBuilder<TrainningStateInfo> queryBuilder = mTrainningStateInfoDao.queryBuilder();
        queryBuilder.where(TrainningStateInfoDao.Properties.AgendaCode.eq(agendaCode),
                TrainningStateInfoDao.Properties.ComboCode.eq(comboCode));

        List<TrainningStateInfo> list = queryBuilder.list();
        // Any matching row, whatever its other fields, counts as complete.
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得训练信息集合
     */
    public List<TrainningStateInfo> getTrainningStateInfoList() {
        QueryBuilder<TrainningStateInfo> qb = mTrainningStateInfoDao.queryBuilder();
        return qb.list();
    }
}
