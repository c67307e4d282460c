/*
 * Call record, made up of a date, a number, a duration and a type, that can be sent through an
 * Android Parcel.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassCallProcessorItem implements Parcelable{
	public long date;
	public String number;
	public long duration;
	public int type;
	
	/**
	 * Takes type before duration, unlike the field order.
	 */
	public ClassCallProcessorItem(long _date,String _number,int _type,long _duration) {
		number=_number;
		date=_date;
		duration=_duration;
		type=_type;
	}
	
	/**
	 * The reading order must match writeToParcel exactly, or the fields shift.
	 */
	private ClassCallProcessorItem(Parcel parcel) 
	{
		date=parcel.readLong();
		number=parcel.readString();
		type=parcel.readInt();
		duration = parcel.readLong();
	}

	public static final Parcelable.Creator<ClassCallProcessorItem> CREATOR 
	= new Parcelable.Creator<ClassCallProcessorItem>() {

		@Override
		public ClassCallProcessorItem createFromParcel(Parcel _parcel) {
			return new ClassCallProcessorItem(_parcel);
		}

		@Override
		public ClassCallProcessorItem[] newArray(int _size) {
			return new ClassCallProcessorItem[_size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(date);
		parcel.writeString(number);
		parcel.writeInt(type);
		parcel.writeLong(duration);
	}
	
	@Override
	public String toString() {
		// Example: number "123", date 1000, duration 60 and type 2 give "123(1000, 60, 2)".
		return (number+"("+String.valueOf(date)+", "+String.valueOf(duration)+", "+String.valueOf(type)+")");
	}
	
}
