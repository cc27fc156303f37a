package com.cydara.iFilmarts.common.download;

import android.app.Notification;

/**
 * The progress notification of one download and the id it is shown under.
 */
public class NotificationTask {
	private int notifyID;
	private String url;
	private Notification notification;

	public int getNotifyID() {
		return notifyID;
	}

	public void setNotifyID(int notifyID) {
		this.notifyID = notifyID;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
