/*
 * Fetches a single live webcast record for the current menu and shows its cover image; tapping the
 * image either starts video playback or shows a localized notice. request opens the progress
 * dialog and starts the FilmartAPI call. On success, onCallback stores the record, starts the
 * image load and only then makes the image clickable, leaving the progress dialog for
 * ImageLoaderListener to close once the load completes, fails or is cancelled. On a null response,
 * onCallback closes the dialog itself and prompts about connectivity.
 */
package com.cydara.iFilmarts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.common.CustomImageOptions;
import com.cydara.iFilmarts.common.NetworkConnectivityManager;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseHeaderFragment;
import com.cydara.iFilmarts.model.LiveWebcast;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.widget.FilmartDialog;

import java.util.Locale;

public class LiveWebcastFragment extends BaseHeaderFragment implements View.OnClickListener
{
    protected ImageView mImageView,mPlayView;
    /**
     * The last webcast record received in onCallback; onClick and getMessage read it.
     */
    protected LiveWebcast mLiveWebcast;

    @Override
    protected int getContentView()
    {
        return R.layout.fragment_livewebcast;
    }

    @Override
    protected void initialUIComponents(View view)
    {
        super.initialUIComponents(view);

        mImageView = (ImageView)view.findViewById(R.id.livewebcast_imageview);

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
        if(NetworkConnectivityManager.isNetworkConnected(mCurrentlyAssociatedActivity) && mMenu !=null)
        {
            FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
            FilmartAPI.requestLiveWebcast(this, mMenu.getUrl());
        }
        else
        {
            FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.livewebcast_imageview:
                // A check value of "0" shows the localized message instead of playing, and any
                // other value launches playback. getCheck must return a non-null value here, or
                // equals throws.
                if(!mLiveWebcast.getCheck().equals("0")){
                    VideoModel videoModel = new VideoModel();
                    videoModel.setCurrentUrl(mLiveWebcast.getPath());
                    videoModel.setDescribeImg(mLiveWebcast.getImage());
                    videoModel.setThumbnail(mLiveWebcast.getImage());
                    videoModel.setTitle("");
                    // Marks the video as live, uses the cover image as both the description image
                    // and the thumbnail, and leaves the title empty.
                    videoModel.isLive = true;
                    Intent intent = new Intent(mCurrentlyAssociatedActivity, VideoActivity.class);
                    // The same VideoModel is attached to the intent under both the "video" key and
                    // the SERVER_ARGUMENTOBJ key.
                    intent.putExtra("video",videoModel);
                    intent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, videoModel);
                    startActivity(intent);

                }else{
                    // The dialog is non-cancelable, so the user must press OK; the OK handler does
                    // nothing beyond letting the dialog close.
                    new AlertDialog.Builder(mCurrentlyAssociatedActivity)
                            .setMessage(getMessage())
                            .setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {}
                            })
                            .setCancelable(false)
                            .create().show();
                }
                break;

            default:
                break;
        }
    }

    private CharSequence getMessage()
    {
        String message = null;
        // Locale.toString joins language and country with an underscore, giving for example
        // "zh_CN". Only an exact match selects a Chinese message, so "zh_HK" or a plain "zh" falls
        // through to the English one.
        Locale currentLocale = mCurrentlyAssociatedActivity.getResources().getConfiguration().locale;
        if ("zh_CN".equals(currentLocale.toString()))
        {
            message = mLiveWebcast.getMessage_zh_CN();
        }
        else if ("zh_TW".equals(currentLocale.toString()))
        {
            message = mLiveWebcast.getMessage_zh_TW();
        }
        else
        {
            message = mLiveWebcast.getMessage_en_US();
        }

        return message;
    }

    @SuppressLint("NewApi") @Override
    public void onCallback(Object response)
    {
        if(response != null)
        {
            mLiveWebcast = (LiveWebcast)response;
            try
            {
                ImageLoader.getInstance().displayImage(mLiveWebcast.getImage(), mImageView, CustomImageOptions.getFixOptions(), new ImageLoaderListener());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The listener is registered only after mLiveWebcast is assigned, so taps before the
            // data arrives do nothing.
            mImageView.setOnClickListener(this);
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

    /**
     * Static, with no reference to the fragment; it only talks to the FilmartDialog singleton,
     * closing the progress dialog that request opened however the cover image load ends.
     */
    public static class ImageLoaderListener implements ImageLoadingListener
    {
        @Override
        public void onLoadingStarted(String imageUri, View view)
        {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            FilmartDialog.getInstance().dimissProgressDialog();

        }

        @SuppressLint("NewApi")
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            FilmartDialog.getInstance().dimissProgressDialog();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
            FilmartDialog.getInstance().dimissProgressDialog();
        }
    }
}
