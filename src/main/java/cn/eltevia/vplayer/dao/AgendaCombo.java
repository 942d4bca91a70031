/*
 * A mutable holder for one AGENDA_COMBO row: the no-argument constructor plus setters build a new
 * link, while the full constructor takes every column in table order. Its Long id stays null until
 * an insert through AgendaComboDao assigns it.
 */
package cn.eltevia.vplayer.dao;

/**
 * Places a combo in an agenda, with its order and continuity.
 */
public class AgendaCombo {

    /**
     * Null marks an entity not yet stored; AgendaComboDao leaves it unbound so SQLite picks the
     * id.
     */
    private Long id;
    private String agenda_code;
    private String combo_code;
    private Integer order;
    private Integer continuity;

    public AgendaCombo() {
    }

    public AgendaCombo(Long id, String agenda_code, String combo_code, Integer order, Integer continuity) {
        this.id = id;
        this.agenda_code = agenda_code;
        this.combo_code = combo_code;
        this.order = order;
        this.continuity = continuity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgenda_code() {
        return agenda_code;
    }

    public void setAgenda_code(String agenda_code) {
        this.agenda_code = agenda_code;
    }

    public String getCombo_code() {
        return combo_code;
    }

    public void setCombo_code(String combo_code) {
        this.combo_code = combo_code;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getContinuity() {
        return continuity;
    }

    public void setContinuity(Integer continuity) {
        this.continuity = continuity;
    }
}
