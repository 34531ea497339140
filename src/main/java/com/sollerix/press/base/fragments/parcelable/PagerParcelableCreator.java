/*
 * Rebuilds PagerParcelable objects for its CREATOR. createFromParcel hands off to createPager,
 * which calls the Parcel constructor. newArray hands off to newPagerArray, which returns an array
 * of size null slots.
 */
package com.sollerix.press.base.fragments.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

final class PagerParcelableCreator implements Parcelable.Creator {
    public PagerParcelable createFromParcel(Parcel in) {
        return createPager(in);
    }

    public PagerParcelable[] newArray(int size) {
        return newPagerArray(size);
    }

    public PagerParcelable createPager(Parcel in) {
        return new PagerParcelable(in);
    }

    public PagerParcelable[] newPagerArray(int size) {
        return new PagerParcelable[size];
    }
}
