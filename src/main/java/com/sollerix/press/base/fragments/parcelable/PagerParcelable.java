/*
 * Carries one nullable page id through an Android Parcel. writeToParcel stores it with writeValue
 * and the Parcel constructor reads it back with readValue, so a null id stays null. Both skip
 * their work when handed a null Parcel, which leaves pageId null.
 */
package com.sollerix.press.base.fragments.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class PagerParcelable implements Parcelable {

	private Long pageId;

	public PagerParcelable() {
	}
	
    @SuppressWarnings("unchecked")
	public PagerParcelable(Parcel in) {
        if(in != null) {
            this.pageId = (Long) in.readValue(Long.class.getClassLoader());
        }
    }

	public PagerParcelable(Long pageId) {
		this.pageId = pageId;
	}

	public Long getPageId() {
		return pageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        if(dest != null) {
            dest.writeValue(pageId);
        }
	}

	public static final Parcelable.Creator CREATOR = new PagerParcelableCreator();

}
