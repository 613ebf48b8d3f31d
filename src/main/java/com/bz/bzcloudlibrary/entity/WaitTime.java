package com.bz.bzcloudlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How long an idle cloud game is kept before it is disconnected: duration in minutes; type 1 is
 * the free choice, type 2 is for VIP only.
 */
public class WaitTime implements Serializable, Parcelable {
    private int duration;
    private int type;

    public int getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    protected WaitTime(Parcel in) {
        duration = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WaitTime> CREATOR = new Creator<WaitTime>() {
        @Override
        public WaitTime createFromParcel(Parcel in) {
            return new WaitTime(in);
        }

        @Override
        public WaitTime[] newArray(int size) {
            return new WaitTime[size];
        }
    };
}
