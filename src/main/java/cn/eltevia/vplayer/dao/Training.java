/*
 * Holds one training record: a Long code, the combo and agenda codes it belongs to, a count, a
 * progress value and a Date. It has only plain getters and setters, with no checks on any field.
 */
package cn.eltevia.vplayer.dao;

import java.util.Date;

/**
 * A training done: the combo of an agenda, how often, how far (progress) and when.
 */
public class Training {

    private Long code;
    private String combo_code;
    private String agenda_code;
    private Integer count;
    private Integer progress;
    private Date date;

    /**
     * The Date passed here, like the one given to setDate, is kept as the same object. A caller
     * that changes it later changes this Training's date too, and getDate hands out that same
     * object.
     */
    public Training(Long code, String combo_code, String agenda_code, Integer count, Integer progress, Date date) {
        this.code = code;
        this.combo_code = combo_code;
        this.agenda_code = agenda_code;
        this.count = count;
        this.progress = progress;
        this.date = date;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getCombo_code() {
        return combo_code;
    }

    public void setCombo_code(String combo_code) {
        this.combo_code = combo_code;
    }

    public String getAgenda_code() {
        return agenda_code;
    }

    public void setAgenda_code(String agenda_code) {
        this.agenda_code = agenda_code;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
