/*
 * Lists showreels by title only, as text rows; their videos are not shown.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.Showreel;

import java.util.List;

public class ShowreelAdapter extends BaseListAdapter<Showreel> {

	public ShowreelAdapter(Context context, List<Showreel> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(Showreel item) {
		return item.getTitle();
	}
}
