/*
 * Mutable holder that ties an id to an agenda code and a combo code. Its no-argument, id-only and
 * full constructors leave any field they don't set as null.
 */
package cn.eltevia.common.model;

public class TrainningStateInfo {

    /**
     * Boxed Long, so an id that was never set reads as null rather than 0.
     */
    private Long id;
    private String agendaCode;
    private String comboCode;

    public TrainningStateInfo() {
    }

    public TrainningStateInfo(Long id) {
        this.id = id;
    }

    public TrainningStateInfo(Long id, String agendaCode, String comboCode) {
        this.id = id;
        this.agendaCode = agendaCode;
        this.comboCode = comboCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgendaCode() {
        return agendaCode;
    }

    public void setAgendaCode(String agendaCode) {
        this.agendaCode = agendaCode;
    }

    public String getComboCode() {
        return comboCode;
    }

    public void setComboCode(String comboCode) {
        this.comboCode = comboCode;
    }

}
