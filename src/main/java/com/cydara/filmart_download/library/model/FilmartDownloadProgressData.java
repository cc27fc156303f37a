/*
 * Immutable holder for one progress report, sent across the binder with a download item. Its
 * public final fields stand in for getters.
 */
package com.cydara.filmart_download.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a running download: bytes written so far, average speed in bytes per second and the
 * file's whole length.
 */
public class FilmartDownloadProgressData implements Parcelable {

	public final long currentPosition;
	public final long averageSpeed;
	public final long fileLength;

	public FilmartDownloadProgressData(long currentPosition, long averageSpeed, long fileLength) {
		this.currentPosition = currentPosition;
		this.averageSpeed = averageSpeed;
		this.fileLength = fileLength;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the three longs back in this order. Swapping either side would,
		// for example, report the speed as the position.
		dest.writeLong(currentPosition);
		dest.writeLong(averageSpeed);
		dest.writeLong(fileLength);
	}

	public static final Creator<FilmartDownloadProgressData> CREATOR = new Creator<FilmartDownloadProgressData>() {
		@Override
		public FilmartDownloadProgressData createFromParcel(Parcel in) {
			// Left-to-right argument evaluation keeps these reads in write order.
			return new FilmartDownloadProgressData(in.readLong(), in.readLong(), in.readLong());
		}

		@Override
		public FilmartDownloadProgressData[] newArray(int size) {
			return new FilmartDownloadProgressData[size];
		}
	};
}
