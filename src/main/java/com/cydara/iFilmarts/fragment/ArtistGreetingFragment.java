/*
 * Shows ImageModel items, passed in the fragment arguments under SERVER_ARGUMENTOBJ, as two
 * side-by-side columns and opens a detail screen when one is tapped. initialUIComponents reads the
 * list and the title, then initData splits the list by index into a left and a right list, gives
 * each its own adapter and wires item clicks. A click turns the tapped item into a VideoModel and
 * replaces the content frame with a DetailsContentFragment that carries it. onResume starts
 * auto-scrolling only for more than eight items, and onStop removes each list view's pending
 * runnable.
 */
package com.cydara.iFilmarts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.GreetingListAdapter;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseListFragment;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ArtistGreetingFragment extends BaseListFragment {

	/**
	 * The full item list from the arguments. It is set in initialUIComponents and later read by
	 * initData and onResume.
	 */
	public List<ImageModel> list = null;

	protected CustomListView mListView_left;
	protected CustomListView mListView_right;

	protected GreetingListAdapter mLeftAdapter;
	protected GreetingListAdapter mRightAdapter;

	/**
	 * These column lists are what the adapters show, so click positions index into them, not into
	 * list.
	 */
	protected List<ImageModel> mLeftList = null;
	protected List<ImageModel> mRightList = null;

	@Override
	protected int getContentView() {
		return R.layout.fragment_artistgreet;
	}

	@Override
	protected void initialUIComponents(View rootView) {
		super.initialUIComponents(rootView);

		TextView titleTxt = (TextView) rootView.findViewById(R.id.title_view);

		mListView_left = (CustomListView) rootView
				.findViewById(R.id.artistgreet_listView_left);
		mListView_right = (CustomListView) rootView
				.findViewById(R.id.artistgreet_listView_right);

		// The arguments must hold a List of ImageModel under this key; the cast is unchecked.
		list = (List<ImageModel>) getArguments().getSerializable(
				ServerConfig.SERVER_ARGUMENTOBJ);
		String title = getArguments().getString("title");

		// Concatenating with "" shows a missing title as the text "null".
		titleTxt.setText("" + title);

		initData();

	}

	@Override
	public void changeLanguage(int lang) {

	}

	@Override
	public void request() {

	}

	@Override
	public void onCallback(Object operationObj) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Nine or more items start auto-scrolling on both columns, for example 9 items split 5 and
		// 4. With eight or fewer, scrolling is turned off on both.
		if (list.size() > 8) {
			mListView_left.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView_right.setOverScrollMode(View.OVER_SCROLL_NEVER);

			mListView_left.startAutoScroll();
			mListView_right.startAutoScroll();

		} else {
			mListView_left.isScrollEnabled = false;
			mListView_right.isScrollEnabled = false;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes pending posts of each list view's runnable so auto-scroll does not run while the
		// fragment is stopped.
		mListView_left.handler.removeCallbacks(mListView_left.runnable);
		mListView_right.handler.removeCallbacks(mListView_right.runnable);
	}

	/**
	 * Copies the tapped item's fields into a new VideoModel. The per-language video fields map to
	 * the US, CN and TW URLs, and the HD image becomes the describe image. The position must index
	 * the same column list the adapter shows.
	 */
	public VideoModel getVideoModel(List<ImageModel> list, int position) {
		VideoModel videoModel = new VideoModel();

		ImageModel imgModel = list.get(position);

		videoModel.setId(imgModel.getId());
		videoModel.setTitle(imgModel.getTitle());

		videoModel.setVideo_url(imgModel.getVideo_url());
		videoModel.setUrl_en_US(imgModel.getVideo_us());
		videoModel.setUrl_zh_CN(imgModel.getVideo_cn());
		videoModel.setUrl_zh_TW(imgModel.getVideo_tw());
		videoModel.setDescribe(imgModel.getDescribe());
		videoModel.setDescribeImg(imgModel.getHdImage());
		videoModel.setThumbnail(imgModel.getThumbnail());
		videoModel.setOrder(imgModel.getOrder());

		return videoModel;
	}

	public void initData() {

		// For 5 items, the left list gets indices 0, 2 and 4 and the right list gets 1 and 3.
		mRightList = new ArrayList<ImageModel>();
		mLeftList = new ArrayList<ImageModel>();

		// even positions go to the left column, odd ones to the right
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {
				mLeftList.add(list.get(i));
			} else {
				mRightList.add(list.get(i));
			}

		}

		mLeftAdapter = new GreetingListAdapter(mCurrentlyAssociatedActivity,
				mLeftList);
		mRightAdapter = new GreetingListAdapter(mCurrentlyAssociatedActivity,
				mRightList);

		mListView_left.setAdapter(mLeftAdapter);
		mListView_right.setAdapter(mRightAdapter);

		mListView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is within the left column, so position p is original index 2p.
				VideoModel videoModel = getVideoModel(mLeftList, position);

				Fragment fragment = new DetailsContentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ,
						videoModel);
				bundle.putString("title", videoModel.getTitle());

				// The title is also passed separately under "title", which the detail screen shows
				// in its header.
				transaction(R.id.content_content_frame, fragment, true, bundle);

			}
		});
		
		mListView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// In the right column, position p is original index 2p+1.
				VideoModel videoModel = getVideoModel(mRightList, position);

				Fragment fragment = new DetailsContentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ,
						videoModel);
				bundle.putString("title", videoModel.getTitle());

				transaction(R.id.content_content_frame, fragment, true, bundle);

			}
		});

	}

}
