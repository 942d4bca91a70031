/*
 * Holds a response carrying an error code and a payload with a sport level and a list of code and
 * update-time pairs, and turns that list into AgendaEntity objects. The class assigns its fields
 * nowhere itself, and the convenience getters read through ret, so ret must be set before they are
 * called.
 */
package cn.eltevia.vplayer.model.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckAgendaMsg {
    private int error_code;
    private RetEntity ret;

    public int getError_code() {
        return error_code;
    }

    public RetEntity getRet() {
        return ret;
    }

    /**
     * Builds a fresh list on each call, with one AgendaEntity per data entry in the same order; an
     * empty data list gives an empty list.
     */
    public List<AgendaEntity> getAgendaEntities() {
        List<AgendaEntity> agendaEntities = new ArrayList<>();
        for (RetEntity.DataEntity dataEntity : ret.getData()) {
            AgendaEntity agendaEntity = new AgendaEntity(dataEntity.getCode(),
                    dataEntity.getUpdatetime());
            agendaEntities.add(agendaEntity);
        }
        return agendaEntities;
    }

    public int getSportLevel() {
        return ret.getSport_level();
    }

    public static class RetEntity {

        private int sport_level;
        private List<DataEntity> data;

        public int getSport_level() {
            return sport_level;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity{

            private int code;
            private int updatetime;

            public int getUpdatetime() {
                return updatetime;
            }

            public int getCode() {
                return code;
            }
        }

    }
}
