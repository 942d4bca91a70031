/*
 * Describes one combo: its display fields, its audio clips, and its motions arranged in groups
 * that each carry a repeat count. Everything is read-only through getters, and getMotions is the
 * one method that derives data, by flattening the groups into one motion list.
 */
package cn.eltevia.vplayer.model.entity;

import java.util.ArrayList;
import java.util.List;

public class ComboEntity {
    private String area;
    private String combo_name;
    private String code_name;
    private String equipment;
    private String image_url;
    private String backgroundmusic;
    private int type;
    private int difficulty;
    private int total_duration;
    private int total_size;
    private String desc;

    private List<AudioConfigEntity> audio_config;

    private List<MotionGroupEntity> motion_group;

    private int comboid;
    private int updatetime;

    public int getUpdatetime() {
        return updatetime;
    }

    public String getArea() {
        return area;
    }

    public String getCombo_name() {
        return combo_name;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCode_name() {
        return code_name;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getType() {
        return type;
    }

    public int getComboid() {
        return comboid;
    }

    public String getDesc() {
        return desc;
    }

    public List<MotionGroupEntity> getMotion_group() {
        return motion_group;
    }

    /**
     * Concatenates each group's motion_info into a new list, in group order. The group's repeat
     * count is not applied, so a group with repeat 3 and two motions still adds two entries.
     * Requires motion_group and each group's motion_info to be non-null.
     */
    public List<MotionEntity> getMotions() {
        List<MotionEntity> motionEntities = new ArrayList<>();
        for (MotionGroupEntity groupEntity : motion_group) {
            motionEntities.addAll(groupEntity.getMotion_info());
        }
        return motionEntities;
    }

    public String getBackgroundmusic() {
        return backgroundmusic;
    }

    public List<AudioConfigEntity> getAudio_config() {
        return audio_config;
    }

    /**
     * One audio clip of the combo, given by its URL, an index and a start place, all read-only.
     */
    public static class AudioConfigEntity {

        private String url;
        private int index;
        private int start_place;

        public int getIndex() {
            return index;

        }

        public int getStart_place() {
            return start_place;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A run of motions together with a repeat count for that run; getMotions reads only the motion
     * list, not the count.
     */
    public static class MotionGroupEntity {

        private int repeat;
        private List<MotionEntity> motion_info;

        public int getRepeat() {
            return repeat;
        }

        public List<MotionEntity> getMotion_info() {
            return motion_info;
        }
    }

    public int getTotal_size() {
        return total_size;
    }

    public int getTotal_duration() {
        return total_duration;
    }
}
