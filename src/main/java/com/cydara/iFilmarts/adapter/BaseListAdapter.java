/*
 * Shared row adapter for the app's lists. Subclasses give each item's title and, optionally, a
 * thumbnail url. getView binds both into the list_item layout and loads the picture through
 * ImageLoader. The list is held by reference, so changes to it show after notifyDataSetChanged.
 */
package com.cydara.iFilmarts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.CustomImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of R.layout.list_item: the item's title, under its thumbnail when it has one.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final List<T> mList;

	public BaseListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	protected abstract String getTitle(T item);

	/**
	 * The thumbnail's url; null for a row of text only.
	 */
	protected String getThumbnail(T item) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view asks for no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused instead of inflated again.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
		T item = getItem(position);
		((TextView) view.findViewById(R.id.item_title)).setText(getTitle(item));
		ImageView thumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
		String url = getThumbnail(item);
		// Visibility is set on every bind because a recycled row may still show the previous
		// item's thumbnail.
		thumbnail.setVisibility(url == null ? View.GONE : View.VISIBLE);
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, thumbnail, CustomImageOptions.getOptions());
		}
		return view;
	}
}
