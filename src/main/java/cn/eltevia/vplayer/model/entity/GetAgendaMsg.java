/*
 * Gson fills error_code and the nested ret object, and getAgendas unwraps the data list from
 * inside ret.
 */
package cn.eltevia.vplayer.model.entity;

import java.util.List;

/**
 * The getagenda answer: {"error_code":0,"ret":{"data":[agenda ...]}}, as CheckAgendaMsg reads
 * checkagenda.
 */
public class GetAgendaMsg {

    private int error_code;
    private RetEntity ret;

    public int getError_code() {
        return error_code;
    }

    /**
     * Needs ret to be present in the reply; if it was absent, this throws NullPointerException.
     */
    public List<AgendaEntity> getAgendas() {
        return ret.data;
    }

    private static class RetEntity {
        private List<AgendaEntity> data;
    }
}
