/*
 * Shows one video's details, with its title, description and large image, plus buttons that open
 * VideoActivity for a chosen stream. initialUIComponents reads the VideoModel from the arguments,
 * applies background drawables to the buttons and header through Util_Controller, and loads the
 * image with ImageLoader while a progress dialog is shown. It then decides which play buttons are
 * visible. onClick stores the chosen stream URL in the model and passes the whole model to
 * VideoActivity under SERVER_ARGUMENTOBJ. setFontFace picks a font file by the saved language.
 */
package com.cydara.iFilmarts.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.VideoActivity;
import com.cydara.iFilmarts.common.CustomImageOptions;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseSupportFragment;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.VideoModel;
import com.cydara.iFilmarts.widget.FilmartDialog;

import java.util.Locale;

public class DetailsContentFragment extends BaseSupportFragment implements View.OnClickListener {

	protected TextView mVideoContentView;
	protected ImageView mVideoThumbnailView;
	protected ImageView mVideoPlayView;
	protected ScrollView mScrollView;
	protected LinearLayout mBtn_layout;
	protected ImageView mYueyuButton;// TW
	protected ImageView mEnButton; // US
	protected ImageView mPutonghuaButton; // CN
	protected Button mVideourlButton; // videourl
	/**
	 * Replaced by the model from the arguments in initialUIComponents. onClick changes its current
	 * URL before each launch, so the latest click decides what is sent.
	 */
	protected VideoModel mVideoModel = new VideoModel();

	@Override
	protected int getContentView() {
		return R.layout.fragment_details_content;
	}

	@Override
	protected void initialUIComponents(View rootView) {
		Bundle bundle = getArguments();
		// The arguments must be non-null and hold a VideoModel under this key.
		mVideoModel = (VideoModel) bundle.getSerializable(ServerConfig.SERVER_ARGUMENTOBJ);
		mVideoContentView = (TextView) rootView.findViewById(R.id.details_content_content_txt);
		mVideoThumbnailView = (ImageView) rootView.findViewById(R.id.details_content_movieImage);
		mScrollView = (ScrollView) rootView.findViewById(R.id.details_content_ScrollView);
		mBtn_layout = (LinearLayout) rootView.findViewById(R.id.details_content_btn_layout);
		mYueyuButton = (ImageView) rootView.findViewById(R.id.details_content_yueyu_button);
		mEnButton = (ImageView) rootView.findViewById(R.id.details_content_english_button);
		mPutonghuaButton = (ImageView) rootView.findViewById(R.id.details_content_putonghua_button);
		mVideourlButton = (Button) rootView.findViewById(R.id.details_content_videourl_button);

		
		
		View headerView = rootView.findViewById(R.id.header);
		
		// Matched by index with mDrawableinfo: the video-URL button gets showreel_btn_videourl,
		// yueyu gets showreel_hk, English gets showreel_en, putonghua gets showreel_cn and the
		// header gets header_bg. Reordering one array without the other pairs the wrong drawables.
		View[] viewObject = { mVideourlButton, mYueyuButton, mEnButton, mPutonghuaButton,headerView };
		
		mDrawableinfo = new DrawableInfoModel[] { new DrawableInfoModel(R.drawable.showreel_btn_videourl, 0, 0, false),
				new DrawableInfoModel(R.drawable.showreel_hk, 0, 0, false),
				new DrawableInfoModel(R.drawable.showreel_en, 0, 0, false),
				new DrawableInfoModel(R.drawable.showreel_cn, 0, 0, false),
				new DrawableInfoModel(R.drawable.header_bg, 0, 0, false)};
		
		TextView titleTxt = (TextView) rootView.findViewById(R.id.title_view);
		titleTxt.setText("" + mVideoModel.getTitle());
		
		
		Util_Controller.getInstance().initViewDrawable(mCurrentlyAssociatedActivity.getApplicationContext(), viewObject,
				mDrawableinfo);

		mVideoContentView.setText(mVideoModel.getDescribe());

		// Replaces the model title set above with the "title" argument; if that argument is absent
		// the header shows "null".
		titleTxt.setText("" + bundle.getSerializable("title"));

		// The dialog opens when loading starts and closes on failure, cancel or completion, so
		// every ending of the load dismisses it.
		ImageLoader.getInstance().displayImage(mVideoModel.getDescribeImg(), mVideoThumbnailView,
				CustomImageOptions.getFixOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity, true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						FilmartDialog.getInstance().dimissProgressDialog();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						FilmartDialog.getInstance().dimissProgressDialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						FilmartDialog.getInstance().dimissProgressDialog();
					}
				});

		mYueyuButton.setOnClickListener(this);
		mPutonghuaButton.setOnClickListener(this);
		mEnButton.setOnClickListener(this);
		mVideourlButton.setOnClickListener(this);

		System.out.println("mVideoModel.getVideo_url()==" + mVideoModel.getVideo_url());

		
		// a single video url replaces the per-language buttons
		if (!"".equals(mVideoModel.getVideo_url())) {
			
			// A null video URL also takes this branch, because "".equals(null) is false.
			mBtn_layout.setVisibility(View.GONE);
			mVideourlButton.setVisibility(View.VISIBLE);
			
		} else {
			
			// Each language button is hidden only when its URL is exactly empty; a null URL leaves
			// the button visible.
			if ("".equals(mVideoModel.getUrl_en_US())){
				mEnButton.setVisibility(View.GONE);
			}
			
			if ("".equals(mVideoModel.getUrl_zh_CN())){
				mPutonghuaButton.setVisibility(View.GONE);
			}
			
			if ("".equals(mVideoModel.getUrl_zh_TW())){
				mYueyuButton.setVisibility(View.GONE);
			}

		}
		

	}

	@Override
	public void changeLanguage(int lang) {

	}

	@Override
	public void request() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case copies the chosen stream into currentUrl before putting the model in the
		// intent, so VideoActivity gets the selection inside the model.
		switch (v.getId()) {
		
		// Yueyu plays the zh_TW URL, putonghua plays zh_CN and English plays en_US.
		case R.id.details_content_yueyu_button:

			Intent twIntent = new Intent(mCurrentlyAssociatedActivity, VideoActivity.class);

			mVideoModel.setCurrentUrl(mVideoModel.getUrl_zh_TW());
			twIntent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, mVideoModel);

			startActivity(twIntent);

			break;
		case R.id.details_content_putonghua_button:

			Intent cnIntent = new Intent(mCurrentlyAssociatedActivity, VideoActivity.class);

			mVideoModel.setCurrentUrl(mVideoModel.getUrl_zh_CN());
			cnIntent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, mVideoModel);

			startActivity(cnIntent);

			break;
		case R.id.details_content_english_button:

			intent = new Intent(mCurrentlyAssociatedActivity, VideoActivity.class);

			mVideoModel.setCurrentUrl(mVideoModel.getUrl_en_US());
			intent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, mVideoModel);

			startActivity(intent);

			break;
		case R.id.details_content_videourl_button:

			Intent videourlIntent = new Intent(mCurrentlyAssociatedActivity, VideoActivity.class);

			mVideoModel.setCurrentUrl(mVideoModel.getVideo_url());
			videourlIntent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, mVideoModel);

			startActivity(videourlIntent);

			break;

		default:
			break;
		}

	}

	@Override
	public void onCallback(Object operationObj) {

	}

	/**
	 * Locale.CHINA and Locale.TRADITIONAL_CHINESE match only zh_CN and zh_TW exactly and share one
	 * font file. Every other locale, including other Chinese variants, gets arial.
	 */
	public void setFontFace() {
		Locale locale = SharedPrefManager.getLanguage(mCurrentlyAssociatedActivity.getApplicationContext());
		if (locale.equals(Locale.CHINA)) {
			Typeface fontFace = Typeface.createFromAsset(mCurrentlyAssociatedActivity.getAssets(),
					"fonts/MHei-Xbold-M471-U.TTF");
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			Typeface fontFace = Typeface.createFromAsset(mCurrentlyAssociatedActivity.getAssets(),
					"fonts/MHei-Xbold-M471-U.TTF");
		} else {
			Typeface fontFace = Typeface.createFromAsset(mCurrentlyAssociatedActivity.getAssets(), "fonts/arial.ttf");
		}
	}

}
