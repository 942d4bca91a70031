/*
 * Pairs a user's profile with that user's list of weight records.
 */
package cn.eltevia.common.model;

import java.util.List;

public class StudentInfo {
	public UserInfoModel profile;
	public List<WeightInfo> weights;
}
