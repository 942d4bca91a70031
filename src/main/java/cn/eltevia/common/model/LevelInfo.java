/*
 * Sport and diet level lists, both starting as empty lists rather than null.
 */
package cn.eltevia.common.model;

import java.util.ArrayList;
import java.util.List;

public class LevelInfo {
    public List<SportLevelInfo> sport_level_info = new ArrayList<>();
    public List<DietLevelInfo> diet_level_info = new ArrayList<>();
}
