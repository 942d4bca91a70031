/*
 * Turns server entity objects into greenDAO row objects. Motion, combo and agenda rows are copied
 * field by field. Agenda links and accessory audio rows take their parent code from the caller.
 * Combo motions are expanded into a flat, ordered playlist of motion and rest rows. The code "MX"
 * is dropped from the motion rows but becomes "REST" inside combo playlists.
 */
package cn.eltevia.vplayer.domain;

import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.Agenda;
import cn.eltevia.vplayer.dao.AgendaCombo;
import cn.eltevia.vplayer.dao.Combo;
import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.dao.Motion;
import cn.eltevia.vplayer.model.entity.AgendaEntity;
import cn.eltevia.vplayer.model.entity.ComboEntity;
import cn.eltevia.vplayer.model.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

public class Converter {
    /**
     * A null list throws here, as it does in the other list converters except
     * convertToAccessoryAudio.
     */
    public static List<Motion> convertToMotions(List<MotionEntity> entities) {
        List<Motion> ret = new ArrayList<>();
        for (MotionEntity entity : entities) {
            // "MX" entries get no Motion row; convertToComboMotions turns the same code into
            // "REST".
            if ("MX".equals(entity.getCode_name()))
                continue;
            Motion motion = new Motion(entity.getCode_name(), entity.getMotion_name(),
                    entity.getDesc(), entity.getInstruction(), entity.getImage_url(),
                    entity.getVideo_url(), entity.getAudio_url(), Long.valueOf(entity.getVideo_duration()), entity.getIntensity());
            ret.add(motion);
        }
        return ret;
    }

    public static List<Combo> convertToCombos(List<ComboEntity> comboEntities) {
        List<Combo> ret = new ArrayList<>();
        for (ComboEntity c : comboEntities) {
            Combo combo = new Combo(c.getCode_name(), c.getCombo_name(),
                    c.getDesc(), c.getDifficulty(), c.getEquipment(),
                    c.getArea(), c.getType(), c.getUpdatetime(), c.getImage_url(),
                    c.getBackgroundmusic(), c.getTotal_size(), c.getTotal_duration());
            ret.add(combo);
        }
        return ret;
    }

    public static List<AccessoryAudio> convertToAccessoryAudio(String comboCode,
                                                        List<ComboEntity.AudioConfigEntity> audioConfigEntities) {
        // A null list returns null rather than an empty list, and
        // batchInsertOrUpdateAccessoryAudio accepts either one.
        if (audioConfigEntities == null) return null;
        List<AccessoryAudio> ret = new ArrayList<>();
        for (ComboEntity.AudioConfigEntity a : audioConfigEntities) {
            AccessoryAudio accessoryAudio = new AccessoryAudio();
            accessoryAudio.setCombo_code(comboCode);
            accessoryAudio.setMotion_index(a.getIndex());
            accessoryAudio.setAudio_url(a.getUrl());
            accessoryAudio.setPlay_at(a.getStart_place());
            ret.add(accessoryAudio);
        }

        return ret;
    }

    public static List<Agenda> convertToAgendas(List<AgendaEntity> agendaEntities) {
        List<Agenda> ret = new ArrayList<>();
        for (AgendaEntity entity : agendaEntities) {
            // The agenda's code is its day number as text; for example, day 3 gives "3", and
            // convertToAgendaCombos links to the same string.
            Agenda agenda = new Agenda(String.valueOf(entity.getDay()),
                    entity.getName(), entity.getDesc(), entity.getImage_url(),
                    entity.getUpdatetime(), entity.getOrder());
            ret.add(agenda);
        }
        return ret;
    }

    public static List<AgendaCombo> convertToAgendaCombos(AgendaEntity agenda, List<AgendaEntity.AgendaComboEntity> agendaComboEntities) {
        List<AgendaCombo> ret = new ArrayList<>();
        for (int i = 0; i < agendaComboEntities.size(); i++) {
            AgendaEntity.AgendaComboEntity ac = agendaComboEntities.get(i);
            AgendaCombo agendaCombo = new AgendaCombo();
            agendaCombo.setCombo_code(ac.getCode_name());
            agendaCombo.setAgenda_code(String.valueOf(agenda.getDay()));
            agendaCombo.setOrder(ac.getOrder());
            agendaCombo.setContinuity(ac.getContinuity());
            ret.add(agendaCombo);
        }
        return ret;
    }

    /**
     * Builds the playlist group by group. Each motion is emitted group_repeat times, with a REST
     * of group_interval between its sets but not after the last one. The group's list is then
     * copied once per group repeat. For example, motion A with group_repeat 3 and interval 10, in
     * a group repeated 2 times, gives A, R, A, R, A twice, which is 10 rows numbered 0 to 9.
     */
    public static List<ComboMotion> convertToComboMotions(ComboEntity comboEntity) {
        List<ComboMotion> loopList = new ArrayList<>();
        for (ComboEntity.MotionGroupEntity groupEntity : comboEntity.getMotion_group()) {
            List<ComboMotion> ret = new ArrayList<>();
            for (MotionEntity motionEntity : groupEntity.getMotion_info()) {
                for (int motionSet = 0; motionSet < motionEntity.getGroup_repeat(); motionSet++) {
                    ComboMotion cm = new ComboMotion();
                    cm.setCombo_code(comboEntity.getCode_name());
                    cm.setMotion_code(motionEntity.getCode_name().equals("MX") ? "REST" : motionEntity.getCode_name());
                    cm.setDuration(motionEntity.getDuration());
                    cm.setRepeat(motionEntity.getInner_repeat());
                    ret.add(cm);

                    if (motionEntity.getGroup_interval() > 0 && motionSet < motionEntity.getGroup_repeat() - 1) {
                        ComboMotion restMotion = new ComboMotion();
                        restMotion.setCombo_code(comboEntity.getCode_name());
                        restMotion.setMotion_code("REST");
                        restMotion.setDuration(motionEntity.getGroup_interval());
                        // A rest gets repeat 1 only when the motion is timed (duration > 0) with a
                        // single inner repeat; otherwise it gets -1.
                        restMotion.setRepeat(-1);
                        if (motionEntity.getDuration() > 0 && motionEntity.getInner_repeat() == 1) {
                            restMotion.setRepeat(1);
                        }
                        ret.add(restMotion);
                    }
                }
            }
            for (int pos = 0; pos < groupEntity.getRepeat(); pos++) {
                for (int j = 0; j < ret.size(); j++) {
                    ComboMotion cm = ret.get(j);
                    // Fresh objects are created for each repetition, so every repeat becomes its
                    // own row. The per-group order set here is overwritten by the global
                    // renumbering below.
                    ComboMotion cmClone = new ComboMotion();
                    cmClone.setCombo_code(cm.getCombo_code());
                    cmClone.setMotion_code(cm.getMotion_code());
                    cmClone.setDuration(cm.getDuration());
                    cmClone.setRepeat(cm.getRepeat());
                    cmClone.setOrder(j);
                    loopList.add(cmClone);
                }
            }
        }

        // Renumbers all rows from 0 in playlist order, which getComboMotions relies on when it
        // sorts by Order.
        for (int i = 0; i < loopList.size(); i++) {
            loopList.get(i).setOrder(i);
        }

        /**
         * 最后组的最后一个rest要干掉
         */
        if (!loopList.isEmpty() && loopList.get(loopList.size() - 1).getMotion_code().equals("REST")) {
            // Only one trailing entry is removed, so a final MX motion, which became REST, is
            // dropped as well.
            loopList.remove(loopList.size() - 1);
        }

        return loopList;
    }
}
