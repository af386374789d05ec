/*
 * A Parcelable type with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR rebuilds an empty instance, and newArray returns an array of nulls of the
 * requested size.
 */
package com.garvalin.edusensenote.notes.mumbaimodel;

import android.os.Parcel;
import android.os.Parcelable;

public class NewNotes implements Parcelable {

    protected NewNotes(Parcel in) {}

    public static final Creator<NewNotes> CREATOR = new Creator<NewNotes>() {
        @Override
        public NewNotes createFromParcel(Parcel in) {
            return new NewNotes(in);
        }

        @Override
        public NewNotes[] newArray(int size) {
            return new NewNotes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
