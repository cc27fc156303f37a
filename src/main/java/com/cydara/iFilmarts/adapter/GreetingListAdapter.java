package com.cydara.iFilmarts.adapter;

import android.content.Context;

import com.cydara.iFilmarts.model.ImageModel;

import java.util.List;

/**
 * Greeting videos, shown like photos: thumbnail and title.
 */
public class GreetingListAdapter extends PhotoListAdapter {

	public GreetingListAdapter(Context context, List<ImageModel> list) {
		super(context, list);
	}
}
