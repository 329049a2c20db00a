/*
 * Stand-in for Google Maps (com.google.android.gms.maps): a map is a renderer and a device service,
 * and no served version keeps SupportMapFragment.getMap() on the support library's Fragment.
 * Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleMapOptions implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing and reads back default options, unlike the Maps library's options.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel source) {
            return new GoogleMapOptions();
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
