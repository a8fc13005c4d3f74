/*
 * Holds one recruit application form for a group: the applicant's profile, contact details and
 * four question slots. The sex field holds a numeric code and sexStr holds its display text, and
 * nothing here keeps them in step, so code that sets one must set the other. getSortId is always
 * null, as forms are not ordered.
 */
package com.lenovo.legc.protocolv4.recruit;

import com.lenovo.legc.protocolv3.IData;

public class PRecruitApplication implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	/**
	 * groupId is the only link to the group being applied to; it is 0 when unset.
	 */
	private long groupId;
	/** 1 男, 2 女 */
	private int sex;
	/**
	 * An int that defaults to 0, so an unset age cannot be told apart from an age of 0.
	 */
	private int age;
	private String occupation;
	private String location;
	private String phoneBrandModel;
	/** comma separated */
	private String sim;
	private String realName;
	private String commonQq;
	private String commonEmail;
	private String phoneNum;
	/** question from the server, replaced by the answer before submitting */
	private String question1;
	/**
	 * question2 to question4 follow the same rule as question1: each slot holds the server's
	 * question until it is overwritten with the answer, and after that swap the question text is
	 * no longer in this object.
	 */
	private String question2;
	private String question3;
	private String question4;
	/** sex as display text, e.g. 男 or 女 */
	private String sexStr;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Always null, because application forms carry no sort id.
		return null;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPhoneBrandModel() {
		return phoneBrandModel;
	}

	public void setPhoneBrandModel(String phoneBrandModel) {
		this.phoneBrandModel = phoneBrandModel;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCommonQq() {
		return commonQq;
	}

	public void setCommonQq(String commonQq) {
		this.commonQq = commonQq;
	}

	public String getCommonEmail() {
		return commonEmail;
	}

	public void setCommonEmail(String commonEmail) {
		this.commonEmail = commonEmail;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getQuestion1() {
		return question1;
	}

	public void setQuestion1(String question1) {
		this.question1 = question1;
	}

	public String getQuestion2() {
		return question2;
	}

	public void setQuestion2(String question2) {
		this.question2 = question2;
	}

	public String getQuestion3() {
		return question3;
	}

	public void setQuestion3(String question3) {
		this.question3 = question3;
	}

	public String getQuestion4() {
		return question4;
	}

	public void setQuestion4(String question4) {
		this.question4 = question4;
	}

	public String getSexStr() {
		return sexStr;
	}

	public void setSexStr(String sexStr) {
		this.sexStr = sexStr;
	}

}
