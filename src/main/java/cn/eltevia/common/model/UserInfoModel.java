/*
 * A user's profile with camp, sport level and diet level data. The nested objects, the camp list
 * and the phone number start filled, so they stay non-null unless the parsed data sets them to
 * null.
 */
package cn.eltevia.common.model;

import java.util.ArrayList;

public class UserInfoModel {
	public int uid;
	public String avatar;
	public String nickname;
	public long birthday;
	public String gender;
	public int height;
	public float weight;
	public int bind_wechat;
	public String telePhoneNo = "";
	public ArrayList<UserChangedInfoModel.CampInfo> camp_info = new ArrayList<>();
	/**
	 * Holds 1 when no other value is assigned.
	 */
	public int need_sign_contract_flag = 1;
	public int role;
	public SportLevelInfo sport_level_info = new SportLevelInfo();
	public DietLevelInfo diet_level_info = new DietLevelInfo();
	public UserInfoModel() {}
}
