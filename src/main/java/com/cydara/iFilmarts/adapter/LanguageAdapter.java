/*
 * Lists strings as text-only rows, each string being its own title.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import java.util.List;

public class LanguageAdapter extends BaseListAdapter<String> {

	public LanguageAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(String item) {
		return item;
	}
}
