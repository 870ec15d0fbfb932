/*
 * Parcelable creator that rebuilds FillModeM objects from a Parcel and allocates FillModeM arrays
 * of the requested size.
 */
package app.media.combine;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmeren.anime.combine.FillModeM;

public final class FillModeCreator implements Parcelable.Creator 
{
	@Override
	public Object createFromParcel (Parcel parcel) 
	{
		return new FillModeM(parcel);
	}
	@Override
	public Object[] newArray (int size) 
	{
		return new FillModeM[size];
	}
}
