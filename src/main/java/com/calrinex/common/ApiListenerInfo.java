/*
 * Base callback with empty login-success and anti-addiction methods that callers override. It is
 * Parcelable but writes no fields to the parcel.
 */
package com.calrinex.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiListenerInfo implements Parcelable {
    /**
     * 登录成功后结果回调
     *
     * @param result
     */
    public void onSuccess(Object result) {
    }

    /**
     * 防沉迷回调
     */
    public void onAntiAddiction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
