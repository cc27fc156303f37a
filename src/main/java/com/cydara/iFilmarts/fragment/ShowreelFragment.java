/*
 * Loads the showreel entries for the current menu entry (mMenu) from the server and lists them.
 * Tapping an entry opens its videos. request shows a progress dialog and asks FilmartAPI for the
 * data, and the result arrives in onCallback, which installs the adapter and click listener or
 * reports a failure. mShowreelList is shared by onCallback and onItemClick, and the click listener
 * is only set after a non-null result, so clicks always index a loaded list.
 */
package com.cydara.iFilmarts.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.adapter.ShowreelAdapter;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseHeaderFragment;
import com.cydara.iFilmarts.model.Showreel;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.model.base.ComparatorValues;
import com.cydara.iFilmarts.widget.FilmartDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowreelFragment extends BaseHeaderFragment implements
        AdapterView.OnItemClickListener {
    public static final String TAG = "HomeFragment";

    protected ListView mListView;
    protected TextView mTextView;

    protected ShowreelAdapter mHomeAdapter;
    /**
     * Replaced as a whole by the list delivered to onCallback.
     */
    protected List<Showreel> mShowreelList = new ArrayList<Showreel>();

    @Override
    protected int getContentView() {
        return R.layout.fragment_showreel;
    }

    @Override
    protected void initialUIComponents(View view) {
        super.initialUIComponents(view);

        mTextView = (TextView) view.findViewById(R.id.title_view);
        mListView = (ListView) view.findViewById(R.id.showreel_listView);
        // Runs once each time the view is built, so recreating the view fetches the showreels
        // again.
        request();

    }

    @Override
    public void changeLanguage(int currentLocalLanguageIndex) {

    }

    @Override
    public void request() {
        // Either no connectivity or a null mMenu leads to the same no-network prompt, and the
        // method returns before any progress dialog is shown.
        if (!NetworkConnectivityManager
                .isNetworkConnected(mCurrentlyAssociatedActivity
                        .getApplicationContext()) || mMenu == null) {
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(
                    mCurrentlyAssociatedActivity);
            return;
        }

        // The dialog opened here is dismissed in both branches of onCallback.
        FilmartDialog.getInstance()
                .showProgressDialog(mCurrentlyAssociatedActivity);
        // This fragment is passed as the target, and the response comes back through onCallback.
        // mMenu.getUrl() selects what is fetched.
        FilmartAPI.requestShowreel(this, mMenu.getUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        List<VideoModel> videoModels = mShowreelList.get(position).getVideos();
        // Sorts the list returned by getVideos with ComparatorValues, so the next screen receives
        // the videos in that order.
        Collections.sort(videoModels, new ComparatorValues());
        // With several videos the whole sorted list goes to TrailerListFragment, titled with the
        // showreel title. With exactly one video, DetailsContentFragment opens with that video and
        // its own title. With none, the tap does nothing.
        if (videoModels.size() > 1) {
            Fragment listFragment = new TrailerListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ,
                    (Serializable) videoModels);
            bundle.putString("title", mShowreelList.get(position).getTitle());
            transaction(R.id.content_content_frame, listFragment, true, bundle);
        } else if (videoModels.size() == 1) {
            Fragment detailsContentFragment = new DetailsContentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ,
                    videoModels.get(0));
            // Stored with putSerializable. TrailerListFragment reads "title" back with
            // getSerializable, and a String fits either call.
            bundle.putSerializable("title", videoModels.get(0).getTitle());
            transaction(R.id.content_content_frame, detailsContentFragment,
                    true, bundle);
        }
    }

    @Override
    public void onCallback(Object obj) {
        if (obj != null) {
            // Unchecked cast: the API must deliver a List of Showreel.
            mShowreelList = (List<Showreel>) obj;
            mHomeAdapter = new ShowreelAdapter(mCurrentlyAssociatedActivity,
                    mShowreelList);

            mTextView.setText(mMenu.getTitle());
            mListView.setAdapter(mHomeAdapter);
            mListView.setOnItemClickListener(this);

            FilmartDialog.getInstance().dimissProgressDialog();
        } else {
            FilmartDialog.getInstance().dimissProgressDialog();
            // On a null result the dialog's button only dismisses it. Nothing retries, and the
            // list keeps whatever it showed before.
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(
                    mCurrentlyAssociatedActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
    }

}
