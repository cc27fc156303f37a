/*
 * Shows one image record passed in through the fragment arguments, with its title, its
 * description, a header background and its high-definition image, and offers a button that starts
 * a download of that image. initialUIComponents reads the ImageModel into mModel, fills the views
 * and starts the image load, which shows a progress dialog until the load ends. onClick later
 * reads the same mModel to build the Intent for FilmartDownloadService, so it relies on
 * initialUIComponents having run first. request, changeLanguage and onCallback do nothing here.
 */
package com.cydara.iFilmarts.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.CustomImageOptions;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.common.download.FilmartDownloadService;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseSupportFragment;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.ImageModel;
import com.cydara.iFilmarts.widget.FilmartDialog;

public class PhotoDownloadFragment extends BaseSupportFragment implements
        View.OnClickListener {
    protected static String TAG = "PhotoDownloadFragment";

    protected ImageView mImageView;
    protected Button mDownButton;
    protected TextView mContentTextView;
    /**
     * Starts as an empty model, but initialUIComponents replaces it with the argument object, and
     * both the views and the download Intent read from it.
     */
    protected ImageModel mModel = new ImageModel();
    protected ScrollView mScrollView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_photo_download;
    }

    @Override
    protected void initialUIComponents(View view) {
        mImageView = (ImageView) view
                .findViewById(R.id.photo_download_imageView);
        mDownButton = (Button) view.findViewById(R.id.photo_download_down_button);
        mContentTextView = (TextView) view.findViewById(R.id.photo_download_description);
        mDownButton.setOnClickListener(this);

        // The caller must put an ImageModel under ServerConfig.SERVER_ARGUMENTOBJ, as
        // PhotoListFragment does. A missing key gives null here, and the next line would then
        // throw.
        mModel = (ImageModel) getArguments().getSerializable(
                ServerConfig.SERVER_ARGUMENTOBJ);

        mContentTextView.setText(mModel.getDescribe());
        TextView titleView = (TextView) view.findViewById(R.id.title_view);
        // Concatenating with an empty string turns a null title into the text "null", so setText
        // is never given null.
        titleView.setText("" + mModel.getTitle());

        View mHeader = view.findViewById(R.id.header);
        // The header views and mDrawableinfo are matched by index, so the single header view gets
        // header_bg. Adding a view means adding a DrawableInfoModel at the same position.
        View[] viewItem = new View[] { mHeader };
        mDrawableinfo = new DrawableInfoModel[] { new DrawableInfoModel(
                R.drawable.header_bg, 0,
                0, false), };
        Util_Controller.getInstance().initViewDrawable(
                mCurrentlyAssociatedActivity.getApplicationContext(), viewItem,
                mDrawableinfo);

        // load selected image to the imageview
        ImageLoader.getInstance().displayImage(mModel.getHdImage(),
                mImageView,
                CustomImageOptions.getFixOptions(R.drawable.load_photo),
                new ImageLoadingListener() {
                    // Every dialog shown here is dismissed in each of the three other callbacks
                    // (failed, complete, cancelled), so any outcome of the load clears it. Only a
                    // failure also shows a long toast.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        FilmartDialog.getInstance().showProgressDialog(
                                mCurrentlyAssociatedActivity);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        FilmartDialog.getInstance().dimissProgressDialog();
                        Toast.makeText(mCurrentlyAssociatedActivity,
                                R.string.error_display_image,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        FilmartDialog.getInstance().dimissProgressDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        FilmartDialog.getInstance().dimissProgressDialog();
                    }
                });
    }

    @Override
    public void changeLanguage(int currentLocalLanguageIndex) {

    }

    @Override
    public void request() {

    }

    @Override
    public void onClick(View v) {
        // Only the download button's id triggers an action. Any other view sharing this listener
        // falls through to default and is ignored.
        switch (v.getId()) {
        case R.id.photo_download_down_button:
            // The service gets the title, the HD image URL and the key as extras. Each tap calls
            // startService again, so repeated taps deliver repeated start requests carrying the
            // same extras.
            Intent intent = new Intent(mCurrentlyAssociatedActivity,
                    FilmartDownloadService.class);
            intent.putExtra("name", mModel.getTitle());
            intent.putExtra("url", mModel.getHdImage());
            intent.putExtra("key", mModel.getKey());
            mCurrentlyAssociatedActivity.startService(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCallback(Object obj) {

    }

}
