/*
 * Holds the user's profile as parsed by Gson and lets it pass between Android components as a
 * Parcelable. writeToParcel and CREATOR copy the same eleven strings and then two lists, in one
 * shared order. The lists are written with writeList, so their Operator and UserOperator elements
 * go through Java serialization.
 */
package com.velvino.epg.profile.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile  implements Parcelable {
	public String title;
	public String email;
	public String name;
	public String photo;
	@SerializedName("dth_operator")
	public String dthOperator;
	@SerializedName("current_package")
	public String currentPackage;
	public String validity;
	@SerializedName("operator_logo")
	public String operatorLogo;
	@SerializedName("operator_id")
	public String operatorId;
	public List<Operator> operators;
	public List<UserOperator> user_operator;
	public String id;
	public String base64;

	/**
	 * Values are read in the same order writeToParcel writes them. Reordering either side shifts
	 * every later value into the wrong field.
	 */
	public static Creator<Profile> CREATOR = new Creator<Profile>() {
		@Override
		public Profile createFromParcel(Parcel source) {
			final Profile user = new Profile();
			user.title = source.readString();
			user.email = source.readString();
			user.name = source.readString();
			user.photo = source.readString();
			user.base64 = source.readString();
			user.dthOperator = source.readString();
			user.operatorLogo = source.readString();
			user.operatorId = source.readString();
			user.currentPackage = source.readString();
			user.validity = source.readString();
			user.id = source.readString();
			// A list written as null reads back as null, so a missing operator list stays distinct
			// from an empty one.
			user.operators = source.readArrayList(Profile.class.getClassLoader());
			user.user_operator = source.readArrayList(Profile.class.getClassLoader());
			return user;
		}

		@Override
		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(email);
		dest.writeString(name);
		dest.writeString(photo);
		dest.writeString(base64);
		dest.writeString(dthOperator);
		dest.writeString(operatorLogo);
		dest.writeString(operatorId);
		dest.writeString(currentPackage);
		dest.writeString(validity);
		dest.writeString(id);
		dest.writeList(operators);
		dest.writeList(user_operator);
	}
}
