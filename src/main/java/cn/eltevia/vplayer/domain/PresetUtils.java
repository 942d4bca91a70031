/*
 * Fills the database with the preset agendas and combos from two asset JSON files. Both files are
 * parsed first; all writes then run inside one DaoManager.runInTx call. Agendas are written, then
 * each agenda's combos, then the combos, and for each combo its motions, combo–motion links and
 * accessory audio.
 */
package cn.eltevia.vplayer.domain;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.model.entity.AgendaEntity;
import cn.eltevia.vplayer.model.entity.ComboEntity;
import cn.eltevia.vplayer.model.entity.GetAgendaMsg;
import cn.eltevia.vplayer.model.entity.GetComboMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * The preset plan bundled in assets/preset, in the answers of getagenda (agendas.json) and
 * getcombo (combos.json), stored the way VPlayerFetcher stores them.
 */
public class PresetUtils {

    public static void insertPresetDatas() {
        // Both files are read before any write, so a missing asset throws before anything is
        // stored.
        final List<AgendaEntity> agendaEntities = readAsset("preset/agendas.json", GetAgendaMsg.class).getAgendas();
        final List<ComboEntity> comboEntities = readAsset("preset/combos.json", GetComboMsg.class).getCombos();
        DaoManager.runInTx(new Runnable() {
            @Override
            public void run() {
                DaoManager.batchInsertOrUpdateAgenda(Converter.convertToAgendas(agendaEntities));
                for (AgendaEntity agendaEntity : agendaEntities) {
                    // Agenda combos are keyed by the agenda's day as a string; for example, day 3
                    // becomes "3".
                    DaoManager.batchInsertOrUpdateAgendaCombo(String.valueOf(agendaEntity.getDay()),
                            Converter.convertToAgendaCombos(agendaEntity, agendaEntity.getCombo_info()));
                }
                DaoManager.batchInsertOrUpdateCombos(Converter.convertToCombos(comboEntities));
                for (ComboEntity comboEntity : comboEntities) {
                    DaoManager.batchInsertOrUpdateMotions(Converter.convertToMotions(comboEntity.getMotions()));
                    // Combo–motion links and accessory audio are keyed by the combo's code_name.
                    DaoManager.batchInsertOrUpdateComboMotions(comboEntity.getCode_name(),
                            Converter.convertToComboMotions(comboEntity));
                    DaoManager.batchInsertOrUpdateAccessoryAudio(comboEntity.getCode_name(),
                            Converter.convertToAccessoryAudio(comboEntity.getCode_name(), comboEntity.getAudio_config()));
                }
            }
        });
    }

    private static <T> T readAsset(String name, Class<T> clazz) {
        try (InputStream in = VPlayerConfig.getAppContext().getAssets().open(name)) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw NoSuchElementException, which
            // the catch below does not handle.
            return JsonFractory.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), clazz);
        } catch (IOException e) {
            // Any IOException, including an asset that does not exist, is rethrown as a
            // VPlayerException naming the file.
            throw new VPlayerException("preset data missing: " + name);
        }
    }
}
