/*
 * Lists menu entries by title, as text-only rows without thumbnails.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.MenuModel;

import java.util.List;

public class MenuLeftAdapter extends BaseListAdapter<MenuModel> {

	public MenuLeftAdapter(Context context, List<MenuModel> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(MenuModel item) {
		return item.getTitle();
	}
}
