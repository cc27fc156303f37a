/*
 * Lists images with both title and thumbnail url, so each row shows its picture; a null thumbnail
 * hides the image view.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.ImageModel;

import java.util.List;

public class PhotoListAdapter extends BaseListAdapter<ImageModel> {

	public PhotoListAdapter(Context context, List<ImageModel> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(ImageModel item) {
		return item.getTitle();
	}

	@Override
	protected String getThumbnail(ImageModel item) {
		return item.getThumbnail();
	}
}
