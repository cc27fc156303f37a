/*
 * Lays out a list of ImageModels from the fragment arguments in two side-by-side columns, placing
 * items alternately left and right. Tapping an item opens PhotoDownloadFragment for it.
 * initialUIComponents reads the list and the title, then initData splits the list and wires one
 * adapter and one click listener per column. onResume starts auto-scroll on both columns when
 * there are more than eight items, and otherwise turns their scrolling off. onStop removes each
 * column's pending runnable from its handler.
 */
package com.cydara.iFilmarts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.PhotoListAdapter;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseListFragment;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseListFragment {

    protected CustomListView mListView_left;
    protected CustomListView mListView_right;
    protected PhotoListAdapter mLeftAdapter;
    protected PhotoListAdapter mRightAdapter;
    /**
     * Replaced by the argument list in initialUIComponents. onResume calls size() on it, so the
     * argument must not be null.
     */
    public List<ImageModel> list = new ArrayList<ImageModel>();
    protected List<ImageModel> mLeftList = null;
    protected List<ImageModel> mRightList = null;

    @Override
    protected int getContentView() {
        return R.layout.fragment_photolist;
    }

    @Override
    protected void initialUIComponents(View view) {
        super.initialUIComponents(view);
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        mListView_left = (CustomListView) view.findViewById(R.id.photolist_listView_left);
        mListView_right = (CustomListView) view.findViewById(R.id.photolist_listView_right);
        // Unchecked cast: the arguments must hold a List of ImageModel under SERVER_ARGUMENTOBJ.
        // The title comes from a separate "title" string and shows as "null" when it is missing.
        list = (List<ImageModel>) getArguments().getSerializable(
                ServerConfig.SERVER_ARGUMENTOBJ);
        String title = getArguments().getString("title");
        titleView.setText("" + title);
        // Must come after the list is assigned, because initData splits this list into the two
        // columns.
        initData();
    }

    @Override
    public void changeLanguage(int currentLocalLanguageIndex) {

    }

    @Override
    public void request() {

    }

    @Override
    public void onCallback(Object obj) {
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The threshold is on the whole list. With 9 items both columns auto-scroll with
    	// over-scroll effects off. With 8 or fewer, both have isScrollEnabled cleared. This runs
    	// on every resume, so startAutoScroll is called again each time the fragment comes back.
    	if(list.size()>8) {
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
    	// Removes any pending post of each column's runnable from its handler, so no queued scroll
    	// step runs while the fragment is stopped. onResume starts scrolling again.
    	mListView_left.handler.removeCallbacks(mListView_left.runnable);
		mListView_right.handler.removeCallbacks(mListView_right.runnable);
    }

    public void initData() {
        mRightList = new ArrayList<ImageModel>();
        mLeftList = new ArrayList<ImageModel>();
        
        // Even indices go left and odd indices go right. With 5 items, indices 0, 2 and 4 go left
        // and 1 and 3 go right. So left position p is list index 2p and right position p is index
        // 2p+1.
        for(int i=0;i<list.size();i++) {
            if(i%2!=0){
                mRightList.add(list.get(i));
            }else{
                mLeftList.add(list.get(i));
            }
       }
        
        // Each column's adapter holds only its own sublist, so the click positions below index
        // mLeftList or mRightList, not list.
        mLeftAdapter = new PhotoListAdapter(mCurrentlyAssociatedActivity,mLeftList);
        mRightAdapter = new PhotoListAdapter(mCurrentlyAssociatedActivity,mRightList);
        mListView_left.setAdapter(mLeftAdapter);
        mListView_right.setAdapter(mRightAdapter);

        mListView_left
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Fragment detailsContentFragment = new PhotoDownloadFragment();
                        Bundle bundle = new Bundle();
                        // The chosen model goes under SERVER_ARGUMENTOBJ, which
                        // PhotoDownloadFragment reads back as its ImageModel.
                        bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, mLeftList
                                .get(position));
                        bundle.putString("title", mLeftList
                                .get(position).getTitle());
                        transaction(R.id.content_content_frame,
                                detailsContentFragment,true, bundle);

                    }
                });
        
        // Mirrors the left listener but indexes mRightList, matching the odd-index items placed in
        // this column.
        mListView_right
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Fragment detailsContentFragment = new PhotoDownloadFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, mRightList
                                .get(position));
                        bundle.putString("title", mRightList
                                .get(position).getTitle());
                        transaction(R.id.content_content_frame,
                                detailsContentFragment, true,bundle);

                    }
                });
    }
}
