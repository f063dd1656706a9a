/*
 * Carries one gallery item's id, fbid string and like count as an Android Parcelable, so it can
 * travel between components inside a Parcel.
 */
package com.valtanor.application.whatsyourride.Database.Garage;

import android.os.Parcel;
import android.os.Parcelable;

public class GarageData {
	
	public static class FBData implements Parcelable{
		public int id;
		public String fbid;
		public int likes;
		
		public FBData(int id, String fbid, int likes)
		{
			this.id = id;
			this.fbid = fbid;
			this.likes = likes;
		}
		
		public int describeContents() { return 0; }

		/**
		 * Writes id, fbid, likes in that order; the Parcel constructor below must read them back
		 * in the same order, or values shift into the wrong fields.
		 */
		public void writeToParcel(Parcel dest, int arg1) {
			dest.writeInt(id);
			dest.writeString(fbid);
			dest.writeInt(likes);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
		{
			@Override
			public FBData createFromParcel(Parcel source)
			{
				return new FBData(source);
			}
			
			@Override
			public FBData[] newArray(int size)
			{
				return new FBData[size];
			}
		};
		
		public FBData(Parcel source)
		{
			id = source.readInt();
			fbid = source.readString();
			likes = source.readInt();
		}
	}
}
