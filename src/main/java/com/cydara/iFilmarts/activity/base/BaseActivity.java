/*
 * Base for the app's activities. Each one registers itself with Util_Controller on create and
 * removes itself on finish and destroy, and saves app status on stop and on finish. It caches the
 * screen resolution in mPair for subclasses. On every start it applies the stored language and,
 * one second later, asks Util_Controller whether an update is needed.
 */
package com.cydara.iFilmarts.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.iFilmarts.common.ScreenResolution;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.model.DrawableInfoModel;

public abstract class BaseActivity extends FragmentActivity {

	public static final String		TAG					= BaseActivity.class
																.getSimpleName();
	public static final String		UPDATE_BROADCAST	= "update_broadcast";
	protected Pair<Float, Float>	mPair;
	protected DrawableInfoModel[]	mDrawableinfo		= null;

	public abstract void onLanguage(int language);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util_Controller.getInstance().addActivity(this);
		// mPair feeds TVBPlayerActivity.updatePlayerLayout, which derives the player height from
		// its first value.
		mPair = ScreenResolution.getResolutionFloat(getApplicationContext());

	}

	protected View getDecorView() {
		// Returns the root of the layout set through setContentView, the first child of the
		// content frame, not the window's own decor view.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void finish() {
		boolean b = Util_Controller.getInstance().removeActivity(this);
		System.out.println("removeActivity=" + this + "==" + b);
		Util_Controller.saveAppStatus(this);

		super.finish();
		// Called after super.finish so the exit uses the slide-in-left and slide-out-right
		// animations.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	protected void onStart() {

		SharedPrefManager.setLanguage(this, null);

		Handler handler = new Handler();
		// The Handler is created on the UI thread here, so the update check runs there one second
		// after every start, including a return from the background.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Util_Controller.getInstance().checkNeedUpdate(BaseActivity.this);

			}
		}, 1000);
		
		
		super.onStart();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		System.out.println("activity=onDestroy==" + this);
		View decorView = getDecorView();
		// mDrawableinfo stays null unless a subclass fills it before destruction.
		Util_Controller.getInstance().cleanDrawable(new View[] { decorView }, mDrawableinfo);
		super.onDestroy();
		Util_Controller.cleanField(this);
		Util_Controller.getInstance().removeActivity(this);
	}

	@Override
	protected void onStop() {
		System.out.println("onStop====");
		super.onStop();
		Util_Controller.saveAppStatus(this);

	}

}
