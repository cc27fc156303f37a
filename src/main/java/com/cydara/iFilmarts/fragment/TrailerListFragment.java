/*
 * Shows a list of VideoModels from the fragment arguments in two side-by-side columns, placing
 * items alternately left and right. Tapping an item opens DetailsContentFragment for that video.
 * initialUIComponents reads the list and title, then initData splits the list and sets up each
 * column's adapter and click listener. onResume auto-scrolls both columns when there are more than
 * eight videos, and otherwise disables their scrolling. onStop removes each column's pending
 * runnable from its handler.
 */
package com.cydara.iFilmarts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.TrailerListAdapter;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseListFragment;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class TrailerListFragment extends BaseListFragment {
    public static final String TAG = "TrailerListFragment";

    protected CustomListView mListView_left;
    protected CustomListView mListView_right;

    protected TrailerListAdapter mLeftAdapter;
    protected TrailerListAdapter mRightAdapter;
    
    /**
     * Null until initialUIComponents assigns it. onResume calls size() on it, so the argument list
     * must be present.
     */
    protected List<VideoModel> mVideoList = null;
    protected List<VideoModel> mLeftList = null;
    protected List<VideoModel> mRightList = null;

    @Override
    protected int getContentView() {
        return R.layout.fragment_trailerlist;
    }

    @Override
    protected void initialUIComponents(View view) {
        super.initialUIComponents(view);

        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        mListView_left = (CustomListView) view.findViewById(R.id.trailerlist_listView_left);
        mListView_right = (CustomListView) view.findViewById(R.id.trailerlist_listView_right);
        Bundle bundle = getArguments();
        // ShowreelFragment supplies the sorted VideoModel list under this key.
        mVideoList = (List<VideoModel>) bundle.getSerializable(ServerConfig.SERVER_ARGUMENTOBJ);
        // The title is read with getSerializable, which also returns a value stored with
        // putString. A missing title shows as "null".
        titleView.setText("" + bundle.getSerializable("title"));
        initData();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	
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
    	// With 9 videos both columns auto-scroll with over-scroll effects off. With 8 or fewer,
    	// both have isScrollEnabled cleared. This runs on every resume.
    	if(mVideoList.size()>8) {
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
    public void changeLanguage(int currentLocalLanguageIndex) {
       
    }
    
    @Override
	public void onStop() {
		super.onStop();
		// Drops any queued post of each column's runnable so no scroll step runs while the
		// fragment is stopped.
		mListView_left.handler.removeCallbacks(mListView_left.runnable);
		mListView_right.handler.removeCallbacks(mListView_right.runnable);
	}
   
    public void initData() {
        mRightList = new ArrayList<VideoModel>();
        mLeftList = new ArrayList<VideoModel>();
        
        // Even indices go left and odd indices go right. With 4 videos, 0 and 2 go left and 1 and
        // 3 go right, so left position p maps to index 2p and right position p maps to index 2p+1.
        for(int i=0;i<mVideoList.size();i++) {
             if(i%2!=0){
                 mRightList.add(mVideoList.get(i));
             }else{
                 mLeftList.add(mVideoList.get(i));
             }
        }
        
        mLeftAdapter = new TrailerListAdapter(mCurrentlyAssociatedActivity, mLeftList);
        mRightAdapter = new TrailerListAdapter(mCurrentlyAssociatedActivity, mRightList);
        mListView_left.setAdapter(mLeftAdapter);
        mListView_right.setAdapter(mRightAdapter);
        
        mListView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Fragment detailsContentFragment = new DetailsContentFragment();
                Bundle bundle = new Bundle();
                // Positions index the column's own sublist because each adapter was built over
                // that sublist alone.
                bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, mLeftList
                        .get(position));
                bundle.putSerializable("title", mLeftList
                        .get(position).getTitle());
                transaction(R.id.content_content_frame,
                        detailsContentFragment, true, bundle);

            }
        });
        // Same as the left listener, but reads mRightList for the odd-index videos in this column.
        mListView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Fragment detailsContentFragment = new DetailsContentFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, mRightList
                        .get(position));
                bundle.putSerializable("title", mRightList
                        .get(position).getTitle());
                transaction(R.id.content_content_frame,
                        detailsContentFragment, true, bundle);
            }
        });
    }
}
