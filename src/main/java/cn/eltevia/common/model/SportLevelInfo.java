/*
 * Sport level code and display name, defaulting to level 1 with an empty name.
 */
package cn.eltevia.common.model;

public class SportLevelInfo {
	public String sport_level_name = "";
	public int sport_level = 1;
	public SportLevelInfo() {}
}
