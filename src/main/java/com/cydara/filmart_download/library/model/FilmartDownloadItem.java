/*
 * Mutable record of one download that crosses the binder as a Parcelable. The naming and location
 * fields are fixed at construction, while file length, completed length, finish time and state
 * have setters, so the same object can be updated in place as a download runs. copy() gives a
 * separate snapshot.
 */
package com.cydara.filmart_download.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download as the manager keeps it and as DownloadModelUtil stores it. State 1 is downloading,
 * 2 paused, 4 queued and 5 downloaded.
 */
public class FilmartDownloadItem implements Parcelable {

	private String mName;
	private String mUrl;
	private String mKey;
	private String mRequester;
	private String mSavePath;
	/**
	 * Byte counts are ints here, so they are limited to Integer.MAX_VALUE. DownloadTask narrows
	 * its long count to int when it updates mCompletedLength.
	 */
	private int mFileLength;
	private long mMetaData;
	private long mStartTime;
	private long mFinishTime;
	private int mCompletedLength;
	/**
	 * CreateLoaclFileTask builds new items with state 0 and start time now, and with finish time,
	 * metadata and completed length all 0.
	 */
	private int mState;

	public FilmartDownloadItem(String name, String url, String key, String requester, String savePath,
			int fileLength, long metaData, long startTime, long finishTime, int completedLength, int state) {
		mName = name;
		mUrl = url;
		mKey = key;
		mRequester = requester;
		mSavePath = savePath;
		mFileLength = fileLength;
		mMetaData = metaData;
		mStartTime = startTime;
		mFinishTime = finishTime;
		mCompletedLength = completedLength;
		mState = state;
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

	public String getRequester() {
		return mRequester;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public int getFileLength() {
		return mFileLength;
	}

	public void setFileLength(int fileLength) {
		mFileLength = fileLength;
	}

	public long getMetaData() {
		return mMetaData;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getFinishTime() {
		return mFinishTime;
	}

	public void updateFinishTime(long finishTime) {
		mFinishTime = finishTime;
	}

	public int getCompletedLength() {
		return mCompletedLength;
	}

	public void updateCompletedLength(int completedLength) {
		mCompletedLength = completedLength;
	}

	public int getState() {
		return mState;
	}

	public void updateState(int state) {
		mState = state;
	}

	/**
	 * Every field is a primitive or a String, so the copy shares nothing mutable: updating one
	 * object never shows in the other.
	 */
	public FilmartDownloadItem copy() {
		return new FilmartDownloadItem(mName, mUrl, mKey, mRequester, mSavePath, mFileLength, mMetaData,
				mStartTime, mFinishTime, mCompletedLength, mState);
	}

	@Override
	public String toString() {
		return "FilmartDownloadItem [name=" + mName + ", url=" + mUrl + ", savePath=" + mSavePath
				+ ", fileLength=" + mFileLength + ", completedLength=" + mCompletedLength + ", state=" + mState + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These eleven writes must stay in step, by position and by type, with the reads in
		// createFromParcel. An int read where a long was written shifts every later field.
		dest.writeString(mName);
		dest.writeString(mUrl);
		dest.writeString(mKey);
		dest.writeString(mRequester);
		dest.writeString(mSavePath);
		dest.writeInt(mFileLength);
		dest.writeLong(mMetaData);
		dest.writeLong(mStartTime);
		dest.writeLong(mFinishTime);
		dest.writeInt(mCompletedLength);
		dest.writeInt(mState);
	}

	public static final Creator<FilmartDownloadItem> CREATOR = new Creator<FilmartDownloadItem>() {
		@Override
		public FilmartDownloadItem createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, which matches the write order above.
			return new FilmartDownloadItem(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt(), in.readLong(), in.readLong(), in.readLong(), in.readInt(),
					in.readInt());
		}

		@Override
		public FilmartDownloadItem[] newArray(int size) {
			return new FilmartDownloadItem[size];
		}
	};
}
