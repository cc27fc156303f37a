/*
 * Loads a list of interactive entries from the current menu's URL, shows them in a list, and opens
 * a detail screen for the tapped entry. initialUIComponents wires the list and calls request,
 * which shows a progress dialog and asks FilmartAPI to fetch. FilmartAPI answers through
 * onCallback, which closes the dialog and then either builds the adapter or shows a no-network
 * prompt. onItemClick reads mInteractiveModelList, so it relies on onCallback having filled that
 * list first.
 */
package com.cydara.iFilmarts.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.InteractiveListAdapter;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseHeaderFragment;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.model.InteractiveModel;
import com.cydara.iFilmarts.model.base.ComparatorValues;
import com.cydara.iFilmarts.widget.FilmartDialog;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class InteractiveListFragment extends BaseHeaderFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = InteractiveListFragment.class.getSimpleName();
    protected ListView mListView;
    protected InteractiveListAdapter mInteractiveListAdapter;
    /**
     * Stays null until a non-null response arrives in onCallback; the adapter is built on this
     * same list, so the positions reported by clicks index into it.
     */
    protected List<InteractiveModel> mInteractiveModelList = null;

    @Override
    protected int getContentView()
    {
        return R.layout.fragment_interactivelist;
    }

    @Override
    protected void initialUIComponents(View view)
    {
        super.initialUIComponents(view);

        mListView = (ListView)view.findViewById(R.id.interactivelist_listView);
        mListView.setOnItemClickListener(this);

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
        // Both a connection and a menu are needed, because the request URL comes from mMenu; if
        // either is missing, no request is made and only the no-network prompt appears.
        if(NetworkConnectivityManager.isNetworkConnected(mCurrentlyAssociatedActivity.getApplicationContext()) && mMenu !=null)
        {
            FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
            FilmartAPI.requestInterActive(this, mMenu.getUrl());
        }
        else
        {
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity);
        }
    }

    @Override
    public void onCallback(Object response)
    {
        FilmartDialog.getInstance().dimissProgressDialog();
        if(response != null)
        {
            // The response is expected to be a List of InteractiveModel; the cast is unchecked.
            mInteractiveModelList = (List<InteractiveModel>) response;
            mInteractiveListAdapter = new InteractiveListAdapter(mCurrentlyAssociatedActivity, mInteractiveModelList);
            mListView.setAdapter(mInteractiveListAdapter);
        }
        else
        {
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

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        Fragment fragment = null;
        if(mMenu != null)
        {
            Bundle bundle = new Bundle();
            // The entry's type picks the next screen: "video" opens ArtistGreetingFragment and
            // "image" opens PhotoListFragment. Each receives the entry's items sorted by
            // ComparatorValues, and Collections.sort reorders the list returned by getItems in
            // place before it goes into the bundle.
            if("video".equals(mInteractiveModelList.get(position).type))
            {
                fragment = new ArtistGreetingFragment();
                List<ImageModel> greetList = mInteractiveModelList.get(position).getItems();
                Collections.sort(greetList, new ComparatorValues());
                bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, (Serializable) greetList);
            }
            else if("image".equals(mInteractiveModelList.get(position).type))
            {
                fragment = new PhotoListFragment();
                List<ImageModel> photoList = mInteractiveModelList.get(position).getItems();
                Collections.sort(photoList, new ComparatorValues());
                bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, (Serializable) photoList);
            }
            // The entry name is passed under "title" whatever the type.
            bundle.putString("title", mInteractiveModelList.get(position).getName());
            transaction(R.id.content_content_frame, fragment, true, bundle);
        }
    }
}
