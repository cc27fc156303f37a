/*
 * Immutable three-string value carried inside a FilmartDownloadRequest across the binder. Its
 * fields are written and read back in one fixed order: name, url, key.
 */
package com.cydara.filmart_download.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is to be downloaded: a name for the file, its url and the caller's key.
 */
public class DownloadableItem implements Parcelable {

	private final String mName;
	private final String mUrl;
	private final String mKey;

	public DownloadableItem(String name, String url, String key) {
		mName = name;
		mUrl = url;
		mKey = key;
	}

	public String getName() {
		return mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getKey() {
		return mKey;
	}

	@Override
	public String toString() {
		return "DownloadableItem [name=" + mName + ", url=" + mUrl + ", key=" + mKey + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mUrl);
		dest.writeString(mKey);
	}

	public static final Creator<DownloadableItem> CREATOR = new Creator<DownloadableItem>() {
		@Override
		public DownloadableItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads land in the order
			// writeToParcel wrote them. Reordering either side swaps the fields without any error.
			return new DownloadableItem(in.readString(), in.readString(), in.readString());
		}

		@Override
		public DownloadableItem[] newArray(int size) {
			return new DownloadableItem[size];
		}
	};
}
