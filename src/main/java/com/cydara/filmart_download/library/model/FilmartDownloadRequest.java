package com.cydara.filmart_download.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to add a download: the client session asking, the item, where to save it and whether
 * it starts at once (auto) or waits paused.
 */
public class FilmartDownloadRequest implements Parcelable {

	public final String requester;
	public final DownloadableItem downloadable;
	public final String savePath;
	public final boolean auto;

	public FilmartDownloadRequest(String requester, DownloadableItem downloadable, String savePath, boolean auto) {
		this.requester = requester;
		this.downloadable = downloadable;
		this.savePath = savePath;
		this.auto = auto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requester);
		dest.writeParcelable(downloadable, flags);
		dest.writeString(savePath);
		dest.writeInt(auto ? 1 : 0);
	}

	public static final Creator<FilmartDownloadRequest> CREATOR = new Creator<FilmartDownloadRequest>() {
		@Override
		public FilmartDownloadRequest createFromParcel(Parcel in) {
			return new FilmartDownloadRequest(in.readString(),
					(DownloadableItem) in.readParcelable(DownloadableItem.class.getClassLoader()), in.readString(),
					in.readInt() != 0);
		}

		@Override
		public FilmartDownloadRequest[] newArray(int size) {
			return new FilmartDownloadRequest[size];
		}
	};
}
