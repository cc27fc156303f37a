package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

/**
 * The live stream (path) with its poster (image); check "0" means it is off the air, and the
 * message for the current locale says why.
 */
public class LiveWebcast extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String check;
	public String path;
	public String image;
	public String message_zh_TW;
	public String message_zh_CN;
	public String message_en_US;

	public String getCheck() {
		return check;
	}

	public String getPath() {
		return path;
	}

	public String getImage() {
		return image;
	}

	public String getMessage_zh_TW() {
		return message_zh_TW;
	}

	public String getMessage_zh_CN() {
		return message_zh_CN;
	}

	public String getMessage_en_US() {
		return message_en_US;
	}
}
