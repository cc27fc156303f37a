/*
 * A news or event entry: its title, shown by NewsInfoListAdapter, and its url.
 */
package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

public class NewsEventInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String title;
	public String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
