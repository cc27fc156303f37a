/*
 * Lists videos with title and thumbnail, the picture loaded by url; a video whose thumbnail is
 * null gets a text-only row.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.VideoModel;

import java.util.List;

public class TrailerListAdapter extends BaseListAdapter<VideoModel> {

	public TrailerListAdapter(Context context, List<VideoModel> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(VideoModel item) {
		return item.getTitle();
	}

	@Override
	protected String getThumbnail(VideoModel item) {
		return item.getThumbnail();
	}
}
