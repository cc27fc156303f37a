/*
 * Lists news and event entries by title, as text-only rows without thumbnails.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.NewsEventInfo;

import java.util.List;

public class NewsInfoListAdapter extends BaseListAdapter<NewsEventInfo> {

	public NewsInfoListAdapter(Context context, List<NewsEventInfo> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(NewsEventInfo item) {
		return item.getTitle();
	}
}
