package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

import java.util.List;

/**
 * An interactive entry: type "video" holds greeting videos, type "image" photos.
 */
public class InteractiveModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String name;
	public String type;
	public List<ImageModel> items;

	public String getName() {
		return name;
	}

	public List<ImageModel> getItems() {
		return items;
	}
}
