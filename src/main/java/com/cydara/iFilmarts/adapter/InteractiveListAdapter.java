/*
 * Lists interactive entries by name, as text-only rows, since no thumbnail url is given.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.InteractiveModel;

import java.util.List;

public class InteractiveListAdapter extends BaseListAdapter<InteractiveModel> {

	public InteractiveListAdapter(Context context, List<InteractiveModel> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(InteractiveModel item) {
		return item.getName();
	}
}
