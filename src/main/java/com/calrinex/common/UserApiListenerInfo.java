/*
 * A Parcelable whose onLogout does nothing and whose writeToParcel writes no fields.
 */
package com.calrinex.common;

import android.os.Parcel;
import android.os.Parcelable;

public class UserApiListenerInfo implements Parcelable  {

    public void onLogout(Object obj) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
