/*
 * Describes a user's latest diet level and sport level, each with an effective time, plus the
 * camps the user belongs to. The nested objects and the list start non-null, so a fresh instance
 * can be read without null checks.
 */
package cn.eltevia.common.model;

import java.util.ArrayList;

public class UserChangedInfoModel {
	public static class CampInfo {
		public int camp_id;
		public String camp_name;
	}

	public static class ChangedDietLevelInfo {
		public int latest_diet_level = 1;
		public String latest_diet_level_name = "";
		public long effective_time;
	}

	public static class ChangedSportLevelInfo {
		public int latest_sport_level = 1;
		public String latest_sport_level_name = "";
		public long effective_time;
	}

	public ChangedDietLevelInfo diet_level_info = new ChangedDietLevelInfo();
	/**
	 * Starts empty rather than null when no camps are given.
	 */
	public ArrayList<CampInfo> camp_info = new ArrayList<>();
	public ChangedSportLevelInfo sport_level_info = new ChangedSportLevelInfo();
	public UserChangedInfoModel() {}
}
