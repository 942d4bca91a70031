/*
 * Gives the rest of the app static, table-by-table access to one greenDAO database session holding
 * motions, combos, agendas, their link rows and accessory audio. init must run before any other
 * method, because every method goes through the static DAO fields that init assigns. Reads either
 * load by primary-key code or query link rows by a parent code in their stored order. Writes
 * either insert-or-replace whole lists, or replace all rows of one combo or agenda by deleting
 * them and then inserting the new list.
 */
package cn.eltevia.vplayer.db;

import android.database.sqlite.SQLiteDatabase;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.AccessoryAudioDao;
import cn.eltevia.vplayer.dao.Agenda;
import cn.eltevia.vplayer.dao.AgendaCombo;
import cn.eltevia.vplayer.dao.AgendaComboDao;
import cn.eltevia.vplayer.dao.AgendaDao;
import cn.eltevia.vplayer.dao.Combo;
import cn.eltevia.vplayer.dao.ComboDao;
import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.dao.ComboMotionDao;
import cn.eltevia.vplayer.dao.DaoMaster;
import cn.eltevia.vplayer.dao.DaoSession;
import cn.eltevia.vplayer.dao.Motion;
import cn.eltevia.vplayer.dao.MotionDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DaoManager {

    /**
     * These DAO fields stay null until init runs, so a call made before init fails with a
     * NullPointerException.
     */
    private static MotionDao motionDao;
    private static ComboDao comboDao;
    private static AgendaDao agendaDao;
    private static AccessoryAudioDao accessoryAudioDao;
    private static ComboMotionDao comboMotionDao;
    private static AgendaComboDao agendaComboDao;

    /**
     * The database, master and session are kept so that runInTx can reach the same session that
     * backs every DAO.
     */
    private static SQLiteDatabase db;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Opens or creates the writable "keep-db" database through greenDAO's DevOpenHelper, using the
     * application context from VPlayerConfig. It then takes each DAO from a single session, so all
     * of them share that session.
     */
    public static void init() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(VPlayerConfig.getAppContext(), "keep-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        motionDao = daoSession.getMotionDao();
        comboDao = daoSession.getComboDao();
        agendaDao = daoSession.getAgendaDao();
        accessoryAudioDao = daoSession.getAccessoryAudioDao();
        comboMotionDao = daoSession.getComboMotionDao();
        agendaComboDao = daoSession.getAgendaComboDao();
    }

    /**
     * Loads the row whose primary key equals motionCode, or null when no such row exists;
     * getAgenda and getCombo load by code the same way.
     */
    public static Motion getMotion(String motionCode) {
        return motionDao.load(motionCode);
    }

    public static List<Agenda> getAllAgendas() {
        return agendaDao.loadAll();
    }

    public static List<Combo> getAllCombos() {
        return comboDao.loadAll();
    }

    public static List<Motion> getAllMotions() {
        return motionDao.loadAll();
    }

    public static List<AgendaCombo> getAllAgendaCombos() {
        return agendaComboDao.loadAll();
    }

    public static List<ComboMotion> getAllComboMotions() {
        return comboMotionDao.loadAll();
    }

    public static List<AccessoryAudio> getAllAccessoryAudio() {
        return accessoryAudioDao.loadAll();
    }

    /**
     * Returns the agenda's combo links sorted by their Order column, which is the sequence that
     * the Converter assigns.
     */
    public static List<AgendaCombo> getAgendaCombos(String agendaCode) {
        return agendaComboDao.queryBuilder().where(AgendaComboDao.Properties.Agenda_code.eq(agendaCode))
                .orderAsc(AgendaComboDao.Properties.Order).list();
    }

    public static List<ComboMotion> getComboMotions(String comboCode) {
        return comboMotionDao.queryBuilder().where(ComboMotionDao.Properties.Combo_code.eq(comboCode))
                .orderAsc(ComboMotionDao.Properties.Order).list();
    }

    /**
     * Sorts first by motion index and then by play position, so that audio cues for the same
     * motion come out in time order.
     */
    public static List<AccessoryAudio> getAccessoryAudioByComboCode(String comboCode) {
        return accessoryAudioDao.queryBuilder()
                .where(AccessoryAudioDao.Properties.Combo_code.eq(comboCode))
                .orderAsc(AccessoryAudioDao.Properties.Motion_index)
                .orderAsc(AccessoryAudioDao.Properties.Play_at)
                .list();
    }

    /**
     * Walks the combo's motions in their stored order and keeps the first occurrence of each
     * motion code, skipping "REST". For example, the codes A, REST, A, B give [A, B].
     */
    public static List<Motion> getMotionsByComboCodeWithoutRest(String comboCode) {
        List<ComboMotion> comboMotions = getComboMotions(comboCode);
        List<Motion> motions = new ArrayList<>();
        Set<String> motionCodes = new HashSet<>();
        for (ComboMotion cm : comboMotions) {
            // The set stops the same motion from being loaded twice when a combo repeats it.
            if (!motionCodes.contains(cm.getMotion_code()) && !"REST".equals(cm.getMotion_code())) {
                motions.add(motionDao.load(cm.getMotion_code()));
                motionCodes.add(cm.getMotion_code());
            }
        }
        return motions;
    }

    public static Agenda getAgenda(String agendaCode) {
        return agendaDao.load(agendaCode);
    }

    public static Combo getCombo(String comboCode) {
        return comboDao.load(comboCode);
    }

    public static void insertMotion(Motion m) {
        motionDao.insert(m);
    }

    public static void insertCombo(Combo combo) {
        comboDao.insert(combo);
    }

    public static void insertComboMotion(ComboMotion cm) {
        comboMotionDao.insert(cm);
    }

    /**
     * insertOrReplaceInTx replaces rows whose key already exists and inserts the others, all in
     * one transaction; the combo and motion batch methods behave the same way.
     */
    public static void batchInsertOrUpdateAgenda(List<Agenda> agenda) {
        agendaDao.insertOrReplaceInTx(agenda);
    }

    /**
     * Replaces every link row of one agenda: it deletes the rows that match agendaCode and then
     * inserts acList. The delete and the insert are separate transactions, so callers that need
     * them together can wrap this call in runInTx.
     */
    public static void batchInsertOrUpdateAgendaCombo(String agendaCode, List<AgendaCombo> acList) {
        List<AgendaCombo> agendaCombos = agendaComboDao.queryBuilder()
                .where(AgendaComboDao.Properties.Agenda_code.eq(agendaCode))
                .list();
        // An empty query result skips the delete call, and a null or empty acList simply leaves
        // the agenda with no links.
        if (agendaCombos != null && !agendaCombos.isEmpty()) {
            agendaComboDao.deleteInTx(agendaCombos);
        }
        if (acList != null && !acList.isEmpty()) {
            agendaComboDao.insertInTx(acList);
        }
    }

    public static void batchInsertOrUpdateCombos(List<Combo> combos) {
        comboDao.insertOrReplaceInTx(combos);
    }

    /**
     * Clears the combo's existing audio rows before inserting, so calling this again with the same
     * list does not duplicate rows.
     */
    public static void batchInsertOrUpdateAccessoryAudio(String comboCode, List<AccessoryAudio> accessoryAudios) {
        removeAccessoryAudioByComboCode(comboCode);
        if (accessoryAudios != null && !accessoryAudios.isEmpty()) {
            accessoryAudioDao.insertInTx(accessoryAudios);
        }
    }

    public static void batchInsertOrUpdateMotions(List<Motion> motions) {
        motionDao.insertOrReplaceInTx(motions);
    }

    /**
     * Uses the same delete-then-insert replacement as the accessory audio method, keyed by combo
     * code.
     */
    public static void batchInsertOrUpdateComboMotions(String comboCode, List<ComboMotion> comboMotions) {
        removeComboMotionsByComboCode(comboCode);
        if (comboMotions != null && !comboMotions.isEmpty()) {
            comboMotionDao.insertInTx(comboMotions);
        }
    }

    public static void removeAllAgendas() {
        agendaDao.deleteAll();
    }

    public static void removeAllAgendaCombos() {
        agendaComboDao.deleteAll();
    }

    public static void removeAllCombo() {
        comboDao.deleteAll();
    }

    public static void removeAllComboMotion() {
        comboMotionDao.deleteAll();
    }

    public static void removeAllMotion() {
        motionDao.deleteAll();
    }

    public static void removeAllAccessoryAudio() {
        accessoryAudioDao.deleteAll();
    }

    public static void removeAgenda(Agenda agenda) {
        agendaDao.delete(agenda);
    }

    public static void removeAgendaCombos(List<AgendaCombo> agendaCombos) {
        agendaComboDao.deleteInTx(agendaCombos);
    }

    public static void removeCombo(Combo combo) {
        comboDao.delete(combo);
    }

    /**
     * Deletes only rows whose Combo_code matches; an unknown code deletes nothing.
     */
    public static void removeComboMotionsByComboCode(String comboCode) {
        List<ComboMotion> cmList = comboMotionDao.queryBuilder()
                .where(ComboMotionDao.Properties.Combo_code.eq(comboCode)).list();
        if (cmList != null && !cmList.isEmpty()) {
            comboMotionDao.deleteInTx(cmList);
        }
    }

    public static void removeAccessoryAudioByComboCode(String comboCode) {
        List<AccessoryAudio> aaList = accessoryAudioDao.queryBuilder()
                .where(AccessoryAudioDao.Properties.Combo_code.eq(comboCode)).list();
        if (aaList != null && !aaList.isEmpty()) {
            accessoryAudioDao.deleteInTx(aaList);
        }
    }

    public static void removeMotions(List<Motion> motions) {
        motionDao.deleteInTx(motions);
    }

    /**
     * Runs the runnable inside one session transaction, so several of the calls above can commit
     * together.
     */
    public static void runInTx(Runnable runnable) {
        daoSession.runInTx(runnable);
    }
}
