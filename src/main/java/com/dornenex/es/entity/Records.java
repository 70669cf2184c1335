/*
 * Carries one measurement between the database and the screens. DBOpenHelper turns each non-static
 * String, int and float field into a column of the table "records" under its own name and reads it
 * back the same way. Renaming, adding or retyping such a field therefore changes the table. id is
 * the row id. isNull and user are of other types, so they are never stored.
 */
package com.dornenex.es.entity;

import java.io.Serializable;

/** One measurement. The S fields hold the texts decoded from the scale, the R fields the numbers. */
public class Records implements Serializable {
	/**
	 * Fixed, so a change to the fields does not by itself change the serial version that readers
	 * of a serialized record check.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The row id: 0 on a new record until RecordService.save stores the result of insert here,
	 * which is -1 if the insert fails. delete matches rows on it.
	 */
	private int id;
	/**
	 * The id of the owning UserModel row. findLastRecordsByScaleTypeAndUser passes it into the
	 * query as text.
	 */
	private int useId;
	/**
	 * A scale code, for example UtilConstants.BODY_SCALE. Together with ugroup, it selects the
	 * rows removed by deleteByUserAndScale.
	 */
	private String scaleType;
	private String ugroup;
	/**
	 * Records are sorted by this text, with id breaking ties. The newest is therefore the one
	 * whose text sorts last. RecordService.save fills it from UtilTooth.dateTimeChange when it is
	 * null.
	 */
	private String recordTime;
	private String compareRecord;
	private String level;
	private String sex;
	private String sAge;
	private String sHeight;
	private String sweight;
	private String sbmi;
	private String sbone;
	private String sbodyfat;
	private String smuscle;
	private String svisceralfat;
	private String sbodywater;
	private String sbmr;
	private String sbodyAge;
	/**
	 * Float R fields become real columns. rvisceralfat, rbmr and bodyAge are ints and become
	 * integer columns.
	 */
	private float rweight;
	private float rbmi;
	private float rbone;
	private float rbodyfat;
	private float rmuscle;
	private int rvisceralfat;
	private float rbodywater;
	private int rbmr;
	private int bodyAge;

	/** True for the page of a user who has no record yet. */
	public boolean isNull = false;
	/** The user of the record, for the home page; not stored. */
	private UserModel user;


	/**
	 * DBOpenHelper.toList needs this constructor: it creates each entity with newInstance and then
	 * sets the fields, so every number starts at 0 and every text at null.
	 */
	public Records() {
	}

	/**
	 * The float arguments come before the two int ones, so rbodywater comes before rvisceralfat
	 * even though the fields are declared the other way round. id, level, sex, the S texts and
	 * bodyAge stay unset. A null recordTime is later replaced by the current time in
	 * RecordService.save.
	 */
	public Records(int useId, String scaleType, String ugroup, String recordTime, String compareRecord,
			float rweight, float rbmi, float rbone, float rbodyfat, float rmuscle, float rbodywater,
			int rvisceralfat, int rbmr) {
		this.useId = useId;
		this.scaleType = scaleType;
		this.ugroup = ugroup;
		this.recordTime = recordTime;
		this.compareRecord = compareRecord;
		this.rweight = rweight;
		this.rbmi = rbmi;
		this.rbone = rbone;
		this.rbodyfat = rbodyfat;
		this.rmuscle = rmuscle;
		this.rbodywater = rbodywater;
		this.rvisceralfat = rvisceralfat;
		this.rbmr = rbmr;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUseId() {
		return useId;
	}

	public void setUseId(int useId) {
		this.useId = useId;
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public String getUgroup() {
		return ugroup;
	}

	public void setUgroup(String ugroup) {
		this.ugroup = ugroup;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getCompareRecord() {
		return compareRecord;
	}

	public void setCompareRecord(String compareRecord) {
		this.compareRecord = compareRecord;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getsAge() {
		return sAge;
	}

	public void setsAge(String sAge) {
		this.sAge = sAge;
	}

	public String getsHeight() {
		return sHeight;
	}

	public void setsHeight(String sHeight) {
		this.sHeight = sHeight;
	}

	public String getSweight() {
		return sweight;
	}

	public void setSweight(String sweight) {
		this.sweight = sweight;
	}

	public String getSbmi() {
		return sbmi;
	}

	public void setSbmi(String sbmi) {
		this.sbmi = sbmi;
	}

	public String getSbone() {
		return sbone;
	}

	public void setSbone(String sbone) {
		this.sbone = sbone;
	}

	public String getSbodyfat() {
		return sbodyfat;
	}

	public void setSbodyfat(String sbodyfat) {
		this.sbodyfat = sbodyfat;
	}

	public String getSmuscle() {
		return smuscle;
	}

	public void setSmuscle(String smuscle) {
		this.smuscle = smuscle;
	}

	public String getSvisceralfat() {
		return svisceralfat;
	}

	public void setSvisceralfat(String svisceralfat) {
		this.svisceralfat = svisceralfat;
	}

	public String getSbodywater() {
		return sbodywater;
	}

	public void setSbodywater(String sbodywater) {
		this.sbodywater = sbodywater;
	}

	public String getSbmr() {
		return sbmr;
	}

	public void setSbmr(String sbmr) {
		this.sbmr = sbmr;
	}

	public String getSbodyAge() {
		return sbodyAge;
	}

	public void setSbodyAge(String sbodyAge) {
		this.sbodyAge = sbodyAge;
	}

	public float getRweight() {
		return rweight;
	}

	public void setRweight(float rweight) {
		this.rweight = rweight;
	}

	public float getRbmi() {
		return rbmi;
	}

	public void setRbmi(float rbmi) {
		this.rbmi = rbmi;
	}

	public float getRbone() {
		return rbone;
	}

	public void setRbone(float rbone) {
		this.rbone = rbone;
	}

	public float getRbodyfat() {
		return rbodyfat;
	}

	public void setRbodyfat(float rbodyfat) {
		this.rbodyfat = rbodyfat;
	}

	public float getRmuscle() {
		return rmuscle;
	}

	public void setRmuscle(float rmuscle) {
		this.rmuscle = rmuscle;
	}

	public int getRvisceralfat() {
		return rvisceralfat;
	}

	public void setRvisceralfat(int rvisceralfat) {
		this.rvisceralfat = rvisceralfat;
	}

	public float getRbodywater() {
		return rbodywater;
	}

	public void setRbodywater(float rbodywater) {
		this.rbodywater = rbodywater;
	}

	public int getRbmr() {
		return rbmr;
	}

	public void setRbmr(int rbmr) {
		this.rbmr = rbmr;
	}

	public int getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}

}
