/*
 * User profile with a nickname and a gender; Gson maps the gender JSON values "0", "1" and "2" to
 * the Gender constants.
 */
package com.bellebex.core.entity;

import com.google.gson.annotations.SerializedName;

public class User extends BaseEntity {

	private static final long serialVersionUID = 6106269076369257313L;

	public enum Gender {
		@SerializedName("0")
		Unknown(0),
		@SerializedName("1")
		Male(1),
		@SerializedName("2")
		Female(2);

		private int genderNo;

		/**
		 * genderNo mirrors the serialized value, so Female's getGenderNo returns 2, matching its
		 * JSON "2".
		 */
		private Gender(int genderNo) {
			this.genderNo = genderNo;
		}

		public int getGenderNo() {
			return genderNo;
		}
	}

	private String nickname;

	private Gender gender;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
