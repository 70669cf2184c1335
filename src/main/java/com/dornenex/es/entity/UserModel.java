/*
 * Plain data for one user of a scale. DBOpenHelper maps its String, int and float fields to
 * columns of the table "user"; id is the row id. danwei starts as UtilConstants.UNIT_KG on every
 * constructor path, and setDanwei turns null back into that value.
 */
package com.dornenex.es.entity;

import com.dornenex.es.constant.UtilConstants;

import java.io.Serializable;

/** A user of one scale, in one of its groups P0 to P9. Sex "1" is male; level 0, 1 or 2. */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The row id: 0 until UserService.save stores the result of insert here. update and find match
	 * on it, and Records.useId holds it.
	 */
	private int id;
	private String userName;
	/**
	 * The group text, "P0" to "P9". The column name is quoted in SQL because group is a keyword.
	 * UserService.getAddUserGroup hands out the first free group.
	 */
	private String group;
	private String sex;
	private String level;
	private float bheigth;
	private int ageYear;
	private int ageMonth;
	private int number;
	/**
	 * Together with group, it identifies the user for an incoming frame:
	 * BluetoothChatService.dispatch asks findUserByGupandScale(group, scale).
	 */
	private String scaleType;
	private String uniqueID;
	private String birth;
	private String per_photo;
	private String danwei;


	/**
	 * DBOpenHelper.toList also uses this constructor, then sets fields directly rather than
	 * through the setters.
	 */
	public UserModel() {
		this.danwei = UtilConstants.UNIT_KG;
	}

	public UserModel(String userName, String group, String sex, String level, float bheigth,
			int ageYear, int ageMonth, int number, String scaleType, String uniqueID) {
		// this() runs first so that danwei gets its default on this path too.
		this();
		this.userName = userName;
		this.group = group;
		this.sex = sex;
		this.level = level;
		this.bheigth = bheigth;
		this.ageYear = ageYear;
		this.ageMonth = ageMonth;
		this.number = number;
		this.scaleType = scaleType;
		this.uniqueID = uniqueID;
	}

	public UserModel(String userName, String group, String sex, String level, float bheigth,
			int ageYear, int ageMonth, int number, String scaleType, String uniqueID, String birth) {
		// Chains to the ten-argument constructor and adds only birth.
		this(userName, group, sex, level, bheigth, ageYear, ageMonth, number, scaleType, uniqueID);
		this.birth = birth;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public float getBheigth() {
		return bheigth;
	}

	public void setBheigth(float bheigth) {
		this.bheigth = bheigth;
	}

	public int getAgeYear() {
		return ageYear;
	}

	public void setAgeYear(int ageYear) {
		this.ageYear = ageYear;
	}

	public int getAgeMonth() {
		return ageMonth;
	}

	public void setAgeMonth(int ageMonth) {
		this.ageMonth = ageMonth;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getPer_photo() {
		return per_photo;
	}

	public void setPer_photo(String per_photo) {
		this.per_photo = per_photo;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		// null becomes UNIT_KG; any other text, such as "lb", is kept as given.
		this.danwei = danwei == null ? UtilConstants.UNIT_KG : danwei;
	}

}
