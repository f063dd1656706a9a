/*
 * Defines FBData, a Parcelable holder of an id, an fbid string and a likes count, which Android
 * rebuilds from a Parcel through CREATOR.
 */
package com.valtanor.application.whatsyourride.Activities.Garage;

import android.os.Parcel;
import android.os.Parcelable;

public class GarageData {

	public static class FBData implements Parcelable {

		public int id;
		public String fbid;
		public int likes;

		public FBData(int id, String fbid, int likes) {
			super();
			this.id = id;
			this.fbid = fbid;
			this.likes = likes;
		}

		/**
		 * Must read int, string, int in the same order writeToParcel writes them, or the fields
		 * come back mismatched.
		 */
		public FBData(Parcel source) {
			this.id = source.readInt();
			this.fbid = source.readString();
			this.likes = source.readInt();
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(this.fbid);
			dest.writeInt(this.likes);

		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public FBData createFromParcel(Parcel in) {
				return new FBData(in);
			}

			public FBData[] newArray(int size) {
				return new FBData[size];
			}
		};
	}

}
