/*
 * Holds one image record with its title, thumbnail, HD image, description, several video URLs and
 * local file details. It can travel in an Android Parcel by packing six of its fields into a
 * Bundle under the KEY_ constants and unpacking them by the same keys. Fields outside those six
 * (thumbnail, describe, the video_ fields and video_url) are not written to the parcel, so a copy
 * rebuilt by CREATOR holds their empty-string defaults. Everything else is plain getters and
 * setters over public fields that start as empty strings.
 */
package com.cydara.iFilmarts.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydara.iFilmarts.model.base.BaseModel;

public class ImageModel extends BaseModel implements Parcelable {
	private static final long serialVersionUID = 1L;
	/**
	 * These keys must match between writeToParcel and createFromParcel; renaming one on a single
	 * side leaves that field null after unparceling.
	 */
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_KEY = "key";
	public static final String KEY_HDIMAGE = "hdImage";

	public String id = "";
	public String title = "";
	public String thumbnail = "";
	public String hdImage = "";
	public String describe = "";
	public String video_us = "";
	public String video_cn = "";
	public String video_tw = "";

	/**
	 * 视频Url
	 */
	public String video_url = "";
	public String fileName = "";
	public String filePath = "";
	
	public String key = "";

	/**
	 * Rebuilds an instance from a fresh default object and then overwrites only the six
	 * Bundle-carried fields. A field that was null when written comes back null, not "".
	 */
	public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {

		@Override
		public ImageModel createFromParcel(Parcel source) {
			ImageModel image = new ImageModel();
			Bundle bundle = source.readBundle();
			image.fileName = bundle.getString(KEY_FILENAME);
			image.filePath = bundle.getString(KEY_FILEPATH);
			image.id = bundle.getString(KEY_ID);
			image.title = bundle.getString(KEY_TITLE);
			image.key = bundle.getString(KEY_KEY);
			image.hdImage = bundle.getString(KEY_HDIMAGE);
			return image;
		}

		@Override
		public ImageModel[] newArray(int size) {
			return new ImageModel[size];
		}
	};

	/**
	 * Returns 0 because the parcel carries only a Bundle of strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_FILENAME, fileName);
		bundle.putString(KEY_FILEPATH, filePath);
		bundle.putString(KEY_ID, id);
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_KEY, key);
		bundle.putString(KEY_HDIMAGE, hdImage);
		// Writes everything as a single Bundle, so readers must call readBundle exactly once to
		// stay in step with the parcel position.
		dest.writeBundle(bundle);
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Overrides the superclass accessor, so code that reaches the id through the base type sees
	 * this class's own id field.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getHdImage() {
		return hdImage;
	}

	public void setHdImage(String hdImage) {
		this.hdImage = hdImage;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getVideo_us() {
		return video_us;
	}

	public void setVideo_us(String video_us) {
		this.video_us = video_us;
	}

	public String getVideo_cn() {
		return video_cn;
	}

	public void setVideo_cn(String video_cn) {
		this.video_cn = video_cn;
	}

	public String getVideo_tw() {
		return video_tw;
	}

	public void setVideo_tw(String video_tw) {
		this.video_tw = video_tw;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * Lists the display and video fields but leaves out fileName, filePath and key.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ImageModel [id=");
		builder.append(id);
		builder.append(", title=");
		builder.append(title);
		builder.append(", thumbnail=");
		builder.append(thumbnail);
		builder.append(", hdImage=");
		builder.append(hdImage);
		builder.append(", describe=");
		builder.append(describe);
		builder.append(", video_us=");
		builder.append(video_us);
		builder.append(", video_cn=");
		builder.append(video_cn);
		builder.append(", video_tw=");
		builder.append(video_tw);
		builder.append(", video_url=");
		builder.append(video_url);
		builder.append("]");
		return builder.toString();
	}
}
