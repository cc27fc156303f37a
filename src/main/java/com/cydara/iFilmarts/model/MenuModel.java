package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

/**
 * A menu entry of the system config, or a window to open: windowType picks the screen
 * (ServerConfig.windowMap), url its content. hot_news is the ticker's entry.
 */
public class MenuModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String title;
	public String url;
	public String windowType;
	public String menuKey;
	public MenuModel hot_news;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWindowType() {
		return windowType;
	}

	public void setWindowType(String windowType) {
		this.windowType = windowType;
	}

	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public MenuModel getHot_news() {
		return hot_news;
	}
}
