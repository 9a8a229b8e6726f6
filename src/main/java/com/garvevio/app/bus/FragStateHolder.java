/*
 * A Parcelable pair of a fragment tag and its saved state Bundle, so the two can be stored and
 * restored together. writeToParcel writes the tag and then the bundle, and the Parcel constructor
 * reads them back in that same order; the two must stay in step. CREATOR is the factory Android
 * uses to rebuild instances and arrays from a parcel.
 */
package com.garvevio.app.bus;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FragStateHolder implements Parcelable {

    public String fragmentTag;
    public Bundle fragmentState;

    public static final Parcelable.Creator<FragStateHolder> CREATOR
            = new Parcelable.Creator<FragStateHolder>() {
        public FragStateHolder createFromParcel(Parcel in) {
            return new FragStateHolder(in);
        }

        public FragStateHolder[] newArray(int size) {
            return new FragStateHolder[size];
        }
    };

    public FragStateHolder(Parcel in) {
        fragmentTag = in.readString();
        fragmentState = in.readBundle();
    }

    public FragStateHolder(String _tag, Bundle _state) {
        fragmentTag = _tag;
        fragmentState = _state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getFragmentState() {
        return fragmentState;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fragmentTag);
        out.writeBundle(fragmentState);
    }

}
