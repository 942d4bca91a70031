package cn.eltevia.vplayer.model.entity;

import java.util.List;

/**
 * One day of the plan, as getagenda sends it (checkagenda fills only day and updatetime).
 */
public class AgendaEntity {

    private int day;
    private int updatetime;
    private String name;
    private String desc;
    private String image_url;
    private int order;
    private List<AgendaComboEntity> combo_info;

    public AgendaEntity(int day, int updatetime) {
        this.day = day;
        this.updatetime = updatetime;
    }

    public int getDay() {
        return day;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getOrder() {
        return order;
    }

    public List<AgendaComboEntity> getCombo_info() {
        return combo_info;
    }

    /**
     * A combo of the day: combos sort by order, and neighbours with the same positive continuity
     * play one after the other.
     */
    public static class AgendaComboEntity {

        private String code_name;
        private int order;
        private int continuity;

        public String getCode_name() {
            return code_name;
        }

        public int getOrder() {
            return order;
        }

        public int getContinuity() {
            return continuity;
        }
    }
}
