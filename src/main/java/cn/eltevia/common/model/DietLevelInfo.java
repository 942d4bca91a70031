/*
 * Diet level pair that starts with an empty name and level 1.
 */
package cn.eltevia.common.model;

public class DietLevelInfo {

    public String diet_level_name = "";
    public int diet_level = 1;
}
