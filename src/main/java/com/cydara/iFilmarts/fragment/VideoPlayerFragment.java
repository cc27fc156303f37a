/*
 * Hosts playback of the VideoModel held by the surrounding VideoActivity. onCreateView inflates
 * the layout, registers this fragment with the activity, takes the resume position and live flag
 * from the model, and calls playVideo. playVideo either builds the player through initPlayer with
 * a VOD or live bundle, or pushes a fresh bundle into the existing player. The two bundle builders
 * also hide or show the back button, which is hidden for VOD and shown for live. Other callbacks
 * pause and offer an exit when the network changes, rebuild the player after an init error, and
 * push a screen-view tag on resume.
 */
package com.cydara.iFilmarts.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.tagmanager.DataLayer;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.activity.base.TVBPlayerActivity;
import com.cydara.iFilmarts.common.TVBTagManager;
import com.cydara.iFilmarts.fragment.base.TVBPlayerFragment;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.media.fragment.NexStreamingPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;

public class VideoPlayerFragment extends TVBPlayerFragment
{
    public View        rootView;
    public VideoModel  mVideoModel;
    public ImageView   closeView;
    /**
     * The model's last stop time, later sent as the VOD start_time after a narrowing cast to int.
     */
    public long starttime=0;
    public boolean islive=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        closeView=(ImageView)rootView.findViewById(R.id.img_back);
        closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
        ((TVBPlayerActivity)getActivity()).setTVBPlayerFragment(this);
        mVideoModel = getTVBPlayerActivity().mVideoModel;
        // The activity's mVideoModel must already be set when the view is created, or this line
        // throws.
        starttime=mVideoModel.getLastPlayerStopTime();
        islive = mVideoModel.isLive  ;
        // Runs before the view is returned, so initPlayer is handed this rootView.
        playVideo();
        return rootView;
    }

    public VideoActivity getTVBPlayerActivity()
    {
        return  (VideoActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mVideoModel!=null){
            // The null check covers a resume before onCreateView has read the model. The pushed
            // event is "openScreen" with the video title as screenName.
            TVBTagManager.pushTag(getActivity(), DataLayer.mapOf("event", "openScreen", "screenName", mVideoModel.getTitle()));
        }
    }

    /**
     * play vod
     */
    @Override
    public Bundle getVodBundle()
    {
        // Building the VOD bundle also hides the back button as a side effect.
        closeView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mVideoModel.getCurrentUrl());
        bundle.putString("subtitle", mVideoModel.getTitle());
        bundle.putString("default_subtitle", mVideoModel.getTitle());
        bundle.putBoolean("software_decode", false);
        // start_time is the saved stop time, or 0 when none was saved. is_live is always false in
        // this bundle.
        if(starttime!=0) {
            bundle.putInt("start_time", (int)starttime);
        }else {
            bundle.putInt("start_time", 0);
        }
        bundle.putString("title",mVideoModel.getTitle());
        bundle.putBoolean("is_live",false);
        return bundle;
    }

    @Override
    public Bundle getLiveBundle()
    {
        // The live bundle shows the back button and always starts at 0, with DRM, push origin and
        // software decoding all false.
        closeView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("video_path", mVideoModel.getCurrentUrl());
        bundle.putString("subtitle", mVideoModel.getTitle());
        bundle.putString("default_subtitle", mVideoModel.getTitle());
        bundle.putString("title",mVideoModel.getTitle());
        bundle.putBoolean("is_live",true);
        bundle.putBoolean("is_drm", false);
        bundle.putBoolean("is_from_push", false);
        bundle.putBoolean("software_decode", false);
        bundle.putInt("start_time", 0);
        return bundle;
    }

    @Override
    public void onNextEpisode()
    {
        super.onNextEpisode();
    }

    public void playVideo()
    {
        //player is null
        if (null == playerFragment)
        {
            if (!islive)
            {
                setBundle(getVodBundle());
            } else
            {
                setBundle(getLiveBundle());
            }
            initPlayer(null,islive, VideoPlayerFactory.DrmType.PLAIN, false, rootView);
            playerFragment.changeSubtitle(mVideoModel.getTitle(), mVideoModel.getTitle());
        } else
        {
            if (!islive)
            {
                playerFragment.updateVideo(getVodBundle());
            } else
            {
                playerFragment.updateVideo(getLiveBundle());
            }
            playerFragment.changeSubtitle(mVideoModel.getTitle(), mVideoModel.getTitle());
        }
    }
    

    @Override
    public void onNetworkStatusChanged() {
        ((NexStreamingPlayerFragment)playerFragment).getPlayer().pause();
        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(mVideoModel.getTitle()).setMessage(R.string.network_connect_failure).setCancelable(false).setNeutralButton(R.string.exit_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getActivity().finish();
            }
        }).show();
    }

    @Override
    public void updatePlayerLayout(boolean iscover)
    {
        super.updatePlayerLayout(iscover);
        // After the base handling, the cover layout is hidden whatever iscover was, if the layout
        // has one.
        if (rootView.findViewById(R.id.layout_cover) != null)
        {
            rootView.findViewById(R.id.layout_cover).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerInitErrorReload() {
        System.out.println("VideoPlayerFragment==onPlayerInitErrorReload==");
        try {
            // After an init error, the current player fragment is removed and dropped, so that
            // playVideo builds a new one. Any exception is printed and otherwise ignored.
            if(playerFragment!=null){
                getFragmentManager().beginTransaction().remove(playerFragment).commit();
                playerFragment = null;
            }
            playVideo();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getVodBundle, getLiveBundle and updatePlayerLayout would dereference null,
        // so they must not run once the view is destroyed.
        rootView=null;
        closeView=null;
    }
}
