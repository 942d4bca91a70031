/*
 * Entity linking one motion code to one combo code, with a duration, a repeat count and an order.
 * Identity for equals and hashCode rests only on the pair combo_code and motion_code. So two rows
 * with different ids, durations, repeats or order compare equal and collapse into one entry in a
 * HashSet or HashMap key. toString still prints every field, so equal objects can print
 * differently.
 */
package cn.eltevia.vplayer.dao;

public class ComboMotion {

    private Long id;
    private String combo_code;
    private String motion_code;
    private Integer duration; // motions duration
    private Integer repeat;
    private Integer order; // motions order

    public ComboMotion() {
    }

    public ComboMotion(Long id) {
        this.id = id;
    }

    public ComboMotion(Long id, String combo_code, String motion_code, Integer duration, Integer repeat, Integer order) {
        this.id = id;
        this.combo_code = combo_code;
        this.motion_code = motion_code;
        this.duration = duration;
        this.repeat = repeat;
        this.order = order;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCombo_code() {
        return combo_code;
    }

    public void setCombo_code(String combo_code) {
        this.combo_code = combo_code;
    }

    public String getMotion_code() {
        return motion_code;
    }

    public void setMotion_code(String motion_code) {
        this.motion_code = motion_code;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * Fields are compared null-safely: two nulls match, and null against a non-null value does
     * not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, so a subclass instance can equal a plain
        // ComboMotion.
        if (!(o instanceof ComboMotion)) return false;

        ComboMotion that = (ComboMotion) o;

        if (combo_code != null ? !combo_code.equals(that.combo_code) : that.combo_code != null) return false;
        if (motion_code != null ? !motion_code.equals(that.motion_code) : that.motion_code != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null field counting as 0, so equal objects
        // always share a hash code.
        int result = combo_code != null ? combo_code.hashCode() : 0;
        result = 31 * result + (motion_code != null ? motion_code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ComboMotion{" +
                "combo_code='" + combo_code + '\'' +
                ", id=" + id +
                ", motion_code='" + motion_code + '\'' +
                ", duration=" + duration +
                ", repeat=" + repeat +
                ", order=" + order +
                '}';
    }
}
