/*
 * Holds the system configuration: an index page URL and a list of menu entries. Both start null
 * until a setter assigns them.
 */
package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

import java.util.ArrayList;

public class SystemConfigObject extends BaseModel {

	private String indexPageUrl;
	
	private ArrayList<MenuModel> modelArrayList;
	
	/**
	 * Hands back the stored list itself, so changes made by callers show up here.
	 */
	public ArrayList<MenuModel> getModelArrayList() {
		return modelArrayList;
	}

	public void setModelArrayList(ArrayList<MenuModel> modelArrayList) {
		this.modelArrayList = modelArrayList;
	}

	
	public String getIndexPageUrl() {
		return indexPageUrl;
	}

	public void setIndexPageUrl(String indexPageUrl) {
		this.indexPageUrl = indexPageUrl;
	}
	
	
}
