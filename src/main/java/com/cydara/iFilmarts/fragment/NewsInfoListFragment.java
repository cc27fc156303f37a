/*
 * Fetches news and event entries from the current menu's URL, lists them, and opens an info screen
 * for the tapped entry. request shows a progress dialog and calls FilmartAPI, whose answer arrives
 * in onCallback. There the adapter is built, and only then is the item click listener attached, so
 * onItemClick indexes a list that has already been loaded. The tapped entry's URL and title are
 * wrapped in a new MenuModel and passed to HKFilmartInfoFragment through the bundle.
 */
package com.cydara.iFilmarts.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.NewsInfoListAdapter;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseHeaderFragment;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.NewsEventInfo;
import com.cydara.iFilmarts.widget.FilmartDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoListFragment extends BaseHeaderFragment implements AdapterView.OnItemClickListener{

    protected ListView mListView;
    protected NewsInfoListAdapter mNewsInfoListAdapter;
    /**
     * Starts empty and is replaced by the response list; the adapter is built on that same list.
     */
    protected List<NewsEventInfo> mNewsEventInfoList = new ArrayList<NewsEventInfo>();

    @Override
    protected int getContentView()
    {
        return R.layout.fragment_newsinfolist;
    }

    @Override
    protected void initialUIComponents(View view)
    {
        super.initialUIComponents(view);

        mListView = (ListView)view.findViewById(R.id.newsinfolist_listView);
        // get data
        request();
    }

    @Override
    public void changeLanguage(int index)
    {

    }

    @Override
    public void request()
    {
        // Needs both connectivity and a menu, since the URL comes from mMenu; otherwise only the
        // no-network prompt shows.
        if(NetworkConnectivityManager.isNetworkConnected(mCurrentlyAssociatedActivity) && mMenu !=null)
        {
            FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
            FilmartAPI.requestNewsEvent(this, mMenu.getUrl());
        }
        else
        {
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        System.out.println("onItemClick");
        Fragment fragment = new HKFilmartInfoFragment();
        Bundle bundle = new Bundle();
        // The entry's URL and title are packed into a MenuModel under SERVER_ARGUMENTOBJ, the
        // argument HKFilmartInfoFragment is given.
        MenuModel menuModelTemp = new MenuModel();
        menuModelTemp.setUrl(mNewsEventInfoList.get(position).getUrl());
        menuModelTemp.setTitle(mNewsEventInfoList.get(position).getTitle());
        bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, menuModelTemp);
        transaction(R.id.content_content_frame, fragment, true, bundle);
    }

    @Override
    public void onCallback(Object response)
    {
        FilmartDialog.getInstance().dimissProgressDialog();
        if(response != null)
        {
            mNewsEventInfoList = (List<NewsEventInfo>) response;
            mNewsInfoListAdapter = new NewsInfoListAdapter(mCurrentlyAssociatedActivity, mNewsEventInfoList);
            mListView.setAdapter(mNewsInfoListAdapter);
            // The listener is registered here rather than in initialUIComponents, so taps are
            // handled only once entries exist.
            mListView.setOnItemClickListener(this);
        }
        else
        {
            FilmartDialog.getInstance().dimissProgressDialog();
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        }
    }
}
