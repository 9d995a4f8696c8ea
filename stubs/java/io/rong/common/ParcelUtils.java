// Stands in for the Rong Cloud IM SDK (io.rong.common.ParcelUtils): nullable strings in a Parcel.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

	public static void writeToParcel(Parcel out, String s) {
		out.writeString(s);
	}

	public static String readFromParcel(Parcel in) {
		return in.readString();
	}
}
