/*
 * A titled group of videos, listed by ShowreelAdapter under its title.
 */
package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

import java.util.List;

public class Showreel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String title;
	public List<VideoModel> videos;

	public String getTitle() {
		return title;
	}

	public List<VideoModel> getVideos() {
		return videos;
	}
}
